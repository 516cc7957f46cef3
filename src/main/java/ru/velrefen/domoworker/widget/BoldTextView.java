/*
 * Applies Lato Regular from the app's assets with a synthetic bold style to each instance inflated
 * from layout attributes.
 */
package ru.velrefen.domoworker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView in Lato, drawn bold. */
public class BoldTextView extends TextView {
    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/lato-regular.ttf"), Typeface.BOLD);
    }
}
