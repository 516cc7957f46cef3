/*
 * Wraps an empty-state layout whose image and two texts are looked up once in the constructor.
 * Callers fill them through either bind overload and toggle the root view with show and hide.
 */
package ru.velrefen.domoworker.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velrefen.domoworker.R;

public class EmptyScreenViewHolder {
    private View itemView;
    private ImageView image;
    private TextView text;
    private TextView extraText;

    public EmptyScreenViewHolder(final View itemView) {
        this.itemView = itemView;
        image = itemView.findViewById(R.id.empty_screen_image);
        text = itemView.findViewById(R.id.empty_screen_text);
        extraText = itemView.findViewById(R.id.empty_screen_extra_text);
    }

    public void bind(final int imageResId, final int textResId) {
        image.setImageResource(imageResId);
        text.setText(textResId);
        // Clears the extra text so a value from an earlier three-argument bind does not stay
        // visible when this overload is used.
        extraText.setText("");
    }

    public void bind(final int imageResId, final int textResId, final int extraTextResId) {
        image.setImageResource(imageResId);
        text.setText(textResId);
        extraText.setText(extraTextResId);
    }

    public void show() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE removes the view from layout, so it takes no space, unlike INVISIBLE.
        itemView.setVisibility(View.GONE);
    }
}
