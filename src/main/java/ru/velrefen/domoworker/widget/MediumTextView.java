package ru.velrefen.domoworker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView for titles; with only Lato Regular at hand, medium weight draws as regular. */
public class MediumTextView extends TextView {
    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/lato-regular.ttf"));
    }
}
