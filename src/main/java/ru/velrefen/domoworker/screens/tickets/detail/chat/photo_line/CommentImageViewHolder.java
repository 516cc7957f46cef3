/*
 * Renders one image attachment as a Glide-loaded thumbnail with an optional remove button. The
 * adapter calls setRemovableAttachment once after construction, and bind uses that flag to show or
 * hide the button. The image source falls back from a local Uri to a remote URL to the placeholder
 * drawable, and the same fit, crop and optional rounding chain applies in all three cases. Taps on
 * the thumbnail and on the remove button go to the listeners passed to bind, each with the bound
 * Photo.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.photo_line;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Photo;

public class CommentImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final ImageView removeImageView;
    /**
     * Only read in bind, so it must be set before the first bind to take effect.
     */
    private boolean removableAttachment;
    /**
     * Rebuilt on every bind from the current radius dimension, not cached across binds.
     */
    private MultiTransformation multiTransformation;

    CommentImageViewHolder(final View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_view);
        removeImageView = itemView.findViewById(R.id.remove_image_button);
    }

    public void setRemovableAttachment(final boolean removableAttachment) {
        this.removableAttachment = removableAttachment;
    }

    public void bind(final Photo image, final OnAttachmentClickListener onAttachmentClickListener,
                     final OnPhotoRemoveClickListener photoRemoveClickListener) {

        // The radius is in pixels; when the dimension resolves to 0, RoundedCorners is left out of
        // the chain and only fit and crop are applied.
        final int roundingRadius = App.getContext().getResources().getDimensionPixelSize(R.dimen.radius_6);

        if (roundingRadius == 0) {
            multiTransformation = new MultiTransformation<>(new FitCenter(), new CenterCrop());
        } else {
            multiTransformation = new MultiTransformation<>(new FitCenter(), new CenterCrop(), new RoundedCorners(roundingRadius));
        }

        // A local Uri takes priority over the URL, so a Photo carrying both is shown from the
        // local file.
        if (image.getUri() != null) {
            Glide
                    .with(App.getContext())
                    .load(image.getUri())
                    .placeholder(R.drawable.news_list_img)
                    .transform(multiTransformation)
                    .into(imageView);
        } else if (!TextUtils.isEmpty(image.getUrl())) {
            Glide
                    .with(App.getContext())
                    .load(image.getUrl())
                    .placeholder(R.drawable.news_list_img)
                    .transform(multiTransformation)
                    .into(imageView);
        } else {
            // With neither a Uri nor a non-empty URL, the placeholder drawable itself is loaded
            // through Glide so it gets the same crop and rounding as real images.
            Glide
                    .with(App.getContext())
                    .load(R.drawable.news_list_img)
                    .transform(multiTransformation)
                    .into(imageView);
        }

        // The flag comes from the adapter at creation, so a given holder shows or hides the button
        // the same way on every rebind.
        removeImageView.setVisibility(removableAttachment ? View.VISIBLE : View.GONE);
        // Click handlers are replaced on each bind and capture the current Photo, so a recycled
        // holder never reports a previous item.
        removeImageView.setOnClickListener(v -> {
            if (photoRemoveClickListener != null) {
                photoRemoveClickListener.onRemoveClicked(image);
            }
        });

        imageView.setOnClickListener(v -> {
            if (onAttachmentClickListener != null) {
                onAttachmentClickListener.onAttachmentClick(image);
            }
        });
    }

    public interface OnAttachmentClickListener {

        void onAttachmentClick(Photo file);
    }

    public interface OnPhotoRemoveClickListener {

        void onRemoveClicked(Photo image);
    }
}
