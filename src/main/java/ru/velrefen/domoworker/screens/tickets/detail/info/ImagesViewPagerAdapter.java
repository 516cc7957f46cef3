/*
 * Binds a list of Photo items, held by the inherited MainAdapter, into photo rows. Every row uses
 * one view holder type inflated from relative_image_container, and the two click listeners stored
 * here are handed to each row when it is bound.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.screens.base.MainAdapter;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.RequestPhotoViewHolder;

public class ImagesViewPagerAdapter extends MainAdapter {
    /**
     * Both listeners are read only when a row binds, so set them before rows are first bound; each
     * row receives whatever value the field holds at that moment, null included.
     */
    RequestPhotoViewHolder.OnPhotoRemoveClickListener photoRemoveClickListener;
    RequestPhotoViewHolder.OnAttachmentClickListener mOnAttachmentClickListener;

    public ImagesViewPagerAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RequestPhotoViewHolder(getInflater().inflate(R.layout.relative_image_container, parent, false));
    }

    /**
     * Every item must be a Photo; any other type in the list fails the cast here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RequestPhotoViewHolder)holder).bind((Photo) getItems().get(position), mOnAttachmentClickListener, photoRemoveClickListener);
    }

    public void setPhotoRemoveClickListener(RequestPhotoViewHolder.OnPhotoRemoveClickListener photoRemoveClickListener) {
        this.photoRemoveClickListener = photoRemoveClickListener;
    }

    public void setOnAttachmentClickListener(RequestPhotoViewHolder.OnAttachmentClickListener onAttachmentClickListener) {
        this.mOnAttachmentClickListener = onAttachmentClickListener;
    }
}
