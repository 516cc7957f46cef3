/*
 * Bubble for the current user's own comments: it uses the item_my_bubble_comment layout and tints
 * the file icon, leaving all binding to the base class.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import ru.velrefen.domoworker.R;

/**
 * Вью для пузыря с собственным сообщением
 *
 */

class MyBubbleCommentViewHolder extends BubbleCommentViewHolder {
    MyBubbleCommentViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(R.layout.item_my_bubble_comment, inflater, parent);
        // SRC_ATOP paints white only over the icon's opaque pixels, keeping its shape; layouts
        // without the icon skip the tint.
        if (fileIcon != null) {
            fileIcon.setColorFilter(
                    ContextCompat.getColor(
                            parent.getContext(),
                            R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }
}
