/*
 * Applies Lato Regular from the app's assets with a synthetic bold style to each button inflated
 * from layout attributes.
 */
package ru.velrefen.domoworker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button in Lato, drawn bold. */
public class HeavyButton extends Button {
    public HeavyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/lato-regular.ttf"), Typeface.BOLD);
    }
}
