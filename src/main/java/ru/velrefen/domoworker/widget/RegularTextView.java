/*
 * Applies Lato Regular from the app's assets to each instance inflated from layout attributes,
 * loading the font again on every construction.
 */
package ru.velrefen.domoworker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView in Lato Regular. */
public class RegularTextView extends TextView {
    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/lato-regular.ttf"));
    }
}
