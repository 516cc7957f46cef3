/*
 * Shows one photo tile, loaded with Glide from a local uri, from a url or as a placeholder. Taps
 * on the image and on a remove button go to two separate listeners. The Glide transformation is
 * built once for each holder in the constructor and reused by every bind. bind decides which
 * source to load and whether removal is offered.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders;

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
import ru.velrefen.domoworker.utils.ExtensionsKt;

/**
 * ViewHolder for the Request Photo row.
 *
 * @see RecyclerView
 */
public class RequestPhotoViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final ImageView removeImageView;
    private final MultiTransformation multiTransformation;

    public RequestPhotoViewHolder(final View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.image_view);
        removeImageView = itemView.findViewById(R.id.remove_image_button);

        // Zero pixels means no rounding. Glide's RoundedCorners rejects a radius that is not
        // positive, so the two-step chain is used in that case.
        final int cornerRadius = App.getContext().getResources().getDimensionPixelSize(R.dimen.radius_6);
        if (cornerRadius == 0) {
            multiTransformation = new MultiTransformation<>(new FitCenter(), new CenterCrop());
        } else {
            multiTransformation = new MultiTransformation<>(new FitCenter(), new CenterCrop(), new RoundedCorners(cornerRadius));
        }
    }

    public void bind(final Photo photo,
                     final RequestPhotoViewHolder.OnAttachmentClickListener onAttachmentClickListener,
                     final RequestPhotoViewHolder.OnPhotoRemoveClickListener onPhotoRemoveClickListener) {
        // A local uri for an image file shows the remove button wired to the listener. A url alone
        // hides the button. With neither, the button is hidden too and the placeholder drawable
        // itself is loaded as the image.
        if (photo.getUri() != null && ExtensionsKt.fileIsImage(photo.getFileName())) {
            // The placeholder is shown while the load runs. The transformation applies FitCenter,
            // CenterCrop and then the corners, in that order.
            Glide.with(App.getContext())
                    .load(photo.getUri())
                    .placeholder(R.drawable.news_list_img)
                    .transform(multiTransformation)
                    .into(imageView);
            removeImageView.setVisibility(View.VISIBLE);
            // The remove listener is set again on every uri bind, so it reports the photo bound
            // now and not one from an earlier use of the holder.
            removeImageView.setOnClickListener(v -> {
                if (onPhotoRemoveClickListener != null) {
                    onPhotoRemoveClickListener.onRemoveClicked(photo);
                }
            });
        } else if (!TextUtils.isEmpty(photo.getUrl())) {
            Glide.with(App.getContext())
                    .load(photo.getUrl())
                    .placeholder(R.drawable.news_list_img)
                    .transform(multiTransformation)
                    .into(imageView);
            removeImageView.setVisibility(View.GONE);
            // An empty listener replaces any remove action left over from an earlier uri bind.
            removeImageView.setOnClickListener(v -> {
            });
        } else {
            // The placeholder goes through the same transformation, so it gets the same crop and
            // corners as a loaded photo.
            Glide.with(App.getContext())
                    .load(R.drawable.news_list_img)
                    .transform(multiTransformation)
                    .into(imageView);
            removeImageView.setVisibility(View.GONE);
        }

        // The image tap is wired in all three cases, so even a placeholder tile reports its Photo.
        // A null listener ignores taps.
        imageView.setOnClickListener((v) -> {
            if (onAttachmentClickListener != null) {
                onAttachmentClickListener.onAttachmentClick(photo);
            }
        });
    }

    public interface OnAttachmentClickListener {
        void onAttachmentClick(Photo photo);
    }

    public interface OnPhotoRemoveClickListener {
        void onRemoveClicked(Photo photo);
    }
}
