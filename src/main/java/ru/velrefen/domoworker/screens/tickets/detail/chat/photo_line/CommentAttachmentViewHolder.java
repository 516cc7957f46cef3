/*
 * Shows a comment attachment that is not an image as its file name, and passes taps on its image
 * view to an optional listener together with the bound Photo.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.photo_line;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Photo;

class CommentAttachmentViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView fileName;

    CommentAttachmentViewHolder(final View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_view);
        fileName = itemView.findViewById(R.id.file_name);
    }

    /**
     * Sets the label from the Photo's file name and installs a click handler that captures this
     * item, so rebinding a recycled holder replaces the earlier item's handler; with a null
     * listener, taps do nothing.
     */
    public void bind(final Photo file, final OnAttachmentClickListener onAttachmentClickListener) {
        fileName.setText(file.getFileName());
        imageView.setOnClickListener(v -> {
            if (onAttachmentClickListener != null) {
                onAttachmentClickListener.onAttachmentClick(file);
            }
        });
    }

    public interface OnAttachmentClickListener {

        void onAttachmentClick(Photo file);
    }
}
