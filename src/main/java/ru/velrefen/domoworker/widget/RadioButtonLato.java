/*
 * A radio button that, when built from code, uses the Lato regular font from app assets and a
 * custom button drawable.
 */
package ru.velrefen.domoworker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.RadioButton;

import ru.velrefen.domoworker.R;

public class RadioButtonLato extends RadioButton {
    public RadioButtonLato(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/lato-regular.ttf"));
        setButtonDrawable(R.drawable.radio_btn_primary_color);
    }
}
