/*
 * Shows one image field: its name as a label and a thumbnail taken from the field's photo. A tap
 * on the thumbnail reports the field's file to a listener. The views are found once in the
 * constructor. Each bind picks the image source and builds the Glide transformation again.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.HashAttachment;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.dto.ticket.ObjectDynamicField;
import ru.velrefen.domoworker.utils.ExtensionsKt;

public class ObjectDynamicImageFieldShowViewHolder extends ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder {
    private final TextView label;
    private final ImageView image;

    public ObjectDynamicImageFieldShowViewHolder(final LayoutInflater inflater,
                                                 final ViewGroup parent) {
        super(R.layout.item_dynamic_image_field_show, inflater, parent);

        label = itemView.findViewById(R.id.dynamic_field_label);
        image = itemView.findViewById(R.id.dynamic_field_file);
    }

    public void bind(final ObjectDynamicField objectDynamicField,
                     final OnAttachmentClickListener onAttachmentClickListener) {
        // The photo is read without a null check, so the field passed in must carry a photo.
        Photo photo = objectDynamicField.getPhoto();
        label.setText(objectDynamicField.getName());

        MultiTransformation transforms;
        // A zero radius leaves out RoundedCorners, since Glide's RoundedCorners rejects a radius
        // that is not positive. For any nonzero dimension, getDimensionPixelSize returns at least
        // one pixel.
        final int cornerRadius = App.getContext().getResources().getDimensionPixelSize(R.dimen.radius_6);
        if (cornerRadius == 0) {
            transforms = new MultiTransformation<>(new FitCenter(), new CenterCrop());
        } else {
            transforms = new MultiTransformation<>(new FitCenter(), new CenterCrop(), new RoundedCorners(cornerRadius));
        }
        // A local uri is used before a url, but only when fileIsImage accepts the file name. A uri
        // whose name is rejected falls through to the url test. With no url either, the image view
        // is hidden and only the label remains.
        if (photo.getUri() != null && ExtensionsKt.fileIsImage(photo.getFileName())) {
            image.setVisibility(View.VISIBLE);
            Glide.with(App.getContext())
                    .load(photo.getUri())
                    .transform(transforms)
                    .into(image);
        } else if (!TextUtils.isEmpty(photo.getUrl())) {
            image.setVisibility(View.VISIBLE);
            Glide.with(App.getContext())
                    .load(photo.getUrl())
                    .transform(transforms)
                    .into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        // The click reports getFile, the field's HashAttachment, and not the photo shown. The
        // listener is set even when the image is hidden.
        image.setOnClickListener((v) -> {
            if (onAttachmentClickListener != null) {
                onAttachmentClickListener.onAttachmentClick(objectDynamicField.getFile());
            }
        });
    }

    public interface OnAttachmentClickListener {
        void onAttachmentClick(HashAttachment attachment);
    }
}
