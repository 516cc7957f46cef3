/*
 * Bubble for comments by other people: it uses the item_someones_bubble_comment layout and tints
 * the file icon, leaving all binding to the base class.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import ru.velrefen.domoworker.R;

/**
 * Вью для пузыря с чужим сообщением
 *
 */

class SomeonesBubbleCommentViewHolder extends BubbleCommentViewHolder {
    SomeonesBubbleCommentViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        super(R.layout.item_someones_bubble_comment, inflater, parent);

        // Skipped when the layout has no attachment_icon; SRC_ATOP recolors only the icon's opaque
        // pixels to the black_text color, keeping its shape.
        if (fileIcon != null) {
            fileIcon.setColorFilter(
                    ContextCompat.getColor(
                            fileIcon.getContext(),
                            R.color.black_text),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }
}
