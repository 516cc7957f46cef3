/*
 * Feeds a list of Photo attachments into a RecyclerView, showing images as thumbnail holders and
 * other files as name-only holders. getItemViewType picks the kind from each file name,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder binds the item with the
 * listeners stored here. The removable flag is fixed at construction and pushed into each image
 * holder when it is created. Listeners are read at bind time, so they should be set before items
 * are bound; holders bound earlier keep the listener they were given.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.photo_line;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.screens.base.MainAdapter;
import ru.velrefen.domoworker.utils.ExtensionsKt;

public class CommentAttachmentsViewPagerAdapter extends MainAdapter {

    /**
     * Passed to every image holder on bind; while unset (null), the holders ignore the matching
     * taps.
     */
    private CommentImageViewHolder.OnPhotoRemoveClickListener onImageRemoveClickListener;
    private CommentImageViewHolder.OnAttachmentClickListener onImageClickListener;

    /**
     * Passed only to file holders; a null value makes file taps do nothing.
     */
    private CommentAttachmentViewHolder.OnAttachmentClickListener onFileClickListener;

    /**
     * Applies to every image holder this adapter creates, since it is set once per holder at
     * creation and not on bind.
     */
    private final boolean removableAttachment;

    /**
     * View types are the ordinals of these constants, IMAGE 0 and FILE 1, and all three overrides
     * rely on that mapping, so reordering the constants changes nothing visible only if every
     * override is kept in step.
     */
    private enum FieldTypes {
        IMAGE,
        FILE
    }

    public CommentAttachmentsViewPagerAdapter(final LayoutInflater inflater, final boolean removableAttachment) {
        super(inflater);
        this.removableAttachment = removableAttachment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Turns the view type back into a constant through its ordinal, e.g. 1 gives FILE and
        // inflates item_comment_attachment.
        final FieldTypes fieldType = FieldTypes.values()[viewType];
        RecyclerView.ViewHolder result = null;
        switch (fieldType) {
            case IMAGE: {
                result = new CommentImageViewHolder(getInflater().inflate(R.layout.relative_image_container, parent, false));
                ((CommentImageViewHolder) result).setRemovableAttachment(removableAttachment);
                break;
            }
            case FILE: {
                result = new CommentAttachmentViewHolder(getInflater().inflate(R.layout.item_comment_attachment, parent, false));
                break;
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Object item = getItems().get(position);
        // Recomputes the kind from the item instead of checking the holder's class, so the cast
        // below matches the holder created for that same kind.
        final FieldTypes fieldType = FieldTypes.values()[getItemViewType(position)];
        switch (fieldType) {
            case IMAGE: {
                ((CommentImageViewHolder) holder).bind((Photo) item, onImageClickListener, onImageRemoveClickListener);
                break;
            }
            case FILE: {
                ((CommentAttachmentViewHolder) holder).bind((Photo) item, onFileClickListener);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = getItems().get(position);
        if (item instanceof Photo) {
            // Image or file is decided only by the file name through the shared helper; a Photo
            // whose name it does not class as an image becomes a plain file row even if it has a
            // preview.
            if (ExtensionsKt.fileIsImage(((Photo) item).getFileName())) {
                return FieldTypes.IMAGE.ordinal();
            } else {
                return FieldTypes.FILE.ordinal();
            }
        } else {
            return -1;
        }
    }

    public void setOnFileClickListener(final CommentAttachmentViewHolder.OnAttachmentClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    public void setOnImageRemoveClickListener(final CommentImageViewHolder.OnPhotoRemoveClickListener onImageRemoveClickListener) {
        this.onImageRemoveClickListener = onImageRemoveClickListener;
    }

    public void setOnImageClickListener(final CommentImageViewHolder.OnAttachmentClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
