/*
 * Shows one photo tile: the image is loaded with Glide, cropped, and rounded when a radius is set,
 * with a checkbox that mirrors the item's checked flag. A tap flips the checkbox and reports the
 * new state and the bound position to the listener; the controller then updates the item. At the
 * limit, unchecked tiles are frozen, which hides the checkbox, shows the overlay and removes the
 * click listener.
 */
package ru.velrefen.domoworker.screens.imagePicker.view_holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.adapter_dto.ImagePickerItems;

public class ImagePickerHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final CheckBox checkBox;
    private final View imageFreezer;
    private final MultiTransformation multiTransformation;

    public ImagePickerHolder(LayoutInflater inflater, ViewGroup parent) {
        super(createView(inflater, parent));
        imageView = itemView.findViewById(R.id.image);
        checkBox = itemView.findViewById(R.id.checkbox);
        // The checkbox only displays state; taps are handled by the whole tile's listener.
        checkBox.setClickable(false);
        imageFreezer = itemView.findViewById(R.id.freezer);
        // The corner radius is read once per holder; a radius of 0 leaves out RoundedCorners.
        int radius = App.getContext().getResources().getDimensionPixelSize(R.dimen.radius_6);
        if (radius == 0) {
            multiTransformation = new MultiTransformation<>(new FitCenter(), new CenterCrop());
        } else {
            multiTransformation = new MultiTransformation<>(new FitCenter(),
                    new CenterCrop(),
                    new RoundedCorners(radius));
        }
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_image_picker, parent, false);
    }

    public void bind(final ImagePickerItems.PhotoItem item, boolean maxPhotoCountReached, final ClickListener listener) {
        Glide.with(App.getContext())
                .load(item.getUri())
                .error(R.drawable.news_list_img)
                .transform(multiTransformation)
                .into(imageView);
        // Checked tiles stay active at the limit so they can be unchecked; for example, at 3 of 3
        // only the 3 checked tiles respond to taps.
        boolean isFreezed = maxPhotoCountReached && !item.isChecked();
        // The position is captured at bind time, not at click time.
        int adapterPosition = getAdapterPosition();
        if (!isFreezed) {
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The checkbox flips at once as feedback; the item's own flag is left for the
                    // listener side to set.
                    boolean checked = !item.isChecked();
                    checkBox.setChecked(checked);
                    listener.onImageClicked(item, checked, adapterPosition);
                }
            });
        } else {
            // Clears any listener a recycled holder kept from an earlier bind.
            itemView.setOnClickListener(null);
        }

        // Resets the checkbox from the model, overriding any earlier flip.
        checkBox.setChecked(item.isChecked());
        checkBox.setVisibility(isFreezed ? View.GONE : View.VISIBLE);
        imageFreezer.setVisibility(isFreezed ? View.VISIBLE : View.GONE);
    }

    public interface ClickListener {
        void onImageClicked(ImagePickerItems.PhotoItem photoItem, boolean checked, int adapterPosition);
    }
}
