/*
 * Drives the horizontal picker list, where each position is either the camera tile or a photo
 * tile. The item list lives in the base MainAdapter. getItemViewType picks the holder type from
 * the item's class, and the bind methods pass the listeners and the limit flag into each holder.
 * The owner sets the flag; holders only pick up a change when they are bound again.
 */
package ru.velrefen.domoworker.screens.imagePicker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.dto.adapter_dto.ImagePickerItems;
import ru.velrefen.domoworker.screens.base.MainAdapter;
import ru.velrefen.domoworker.screens.imagePicker.view_holders.ImagePickerCameraHolder;
import ru.velrefen.domoworker.screens.imagePicker.view_holders.ImagePickerHolder;

public class ImagePickerAdapter extends MainAdapter {

    private static final int CAMERA_TYPE = 0;
    private static final int PHOTO_TYPE = 1;

    private ImagePickerHolder.ClickListener photoListener;
    private ImagePickerCameraHolder.ClickListener cameraListener;
    private boolean maxPhotoCountReached;

    public ImagePickerAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than PHOTO_TYPE, including an unknown one, gets a camera holder.
        return viewType == PHOTO_TYPE
                ? new ImagePickerHolder(inflater, parent)
                : new ImagePickerCameraHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case CAMERA_TYPE:
                ((ImagePickerCameraHolder) holder).bind(cameraListener, maxPhotoCountReached);
                return;
            // The cast is valid because getItemViewType returns PHOTO_TYPE only when the item at
            // this position is a PhotoItem.
            case PHOTO_TYPE:
                ((ImagePickerHolder) holder).bind(((ImagePickerItems.PhotoItem) getItems().get(position)),
                        maxPhotoCountReached, photoListener);
                return;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end, or any item that is not a PhotoItem, maps to CAMERA_TYPE; for
        // items [x, photo], position 0 is camera and 1 is photo.
        return getItemCount() > position && getItems().get(position) instanceof ImagePickerItems.PhotoItem ? PHOTO_TYPE : CAMERA_TYPE;
    }

    public void setCameraListener(ImagePickerCameraHolder.ClickListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setPhotoListener(ImagePickerHolder.ClickListener photoListener) {
        this.photoListener = photoListener;
    }

    /**
     * Holders read this flag only in bind, so the caller must notify the adapter after changing
     * it.
     */
    public void setMaxPhotoCountReached(boolean maxPhotoCountReached) {
        this.maxPhotoCountReached = maxPhotoCountReached;
    }
}
