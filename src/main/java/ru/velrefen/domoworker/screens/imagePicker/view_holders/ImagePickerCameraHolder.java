/*
 * Shows the camera tile. At the photo limit, bind shows the freeze overlay and removes the click
 * listener; otherwise a tap calls the listener's onCameraClicked. The listener may be null, in
 * which case a tap does nothing.
 */
package ru.velrefen.domoworker.screens.imagePicker.view_holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.R;

public class ImagePickerCameraHolder extends RecyclerView.ViewHolder {

    private View imageFreezer;

    public ImagePickerCameraHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));
        imageFreezer = itemView.findViewById(R.id.freezer);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_camera_picker, parent, false);
    }

    public void bind(final ClickListener listener, boolean maxPhotoCountReached) {
        // The overlay covers the tile at the limit, and only an unfrozen tile has a click listener.
        imageFreezer.setVisibility(maxPhotoCountReached ? View.VISIBLE : View.GONE);
        if (!maxPhotoCountReached) {
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCameraClicked();
                }
            });
        } else {
            // Holders are recycled, so a listener left over from an earlier bind must be cleared
            // here.
            itemView.setOnClickListener(null);
        }
    }

    public interface ClickListener {
        void onCameraClicked();
    }
}
