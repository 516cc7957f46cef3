/*
 * Binds one ticket comment into a chat-style bubble: author heading, date, message text and at
 * most one attachment. bind runs four steps, and each sets the visibility of its own views in both
 * branches, so a recycled holder shows nothing left over from an earlier comment. An attachment
 * appears either as an image preview in imageContainer or as a file row with name and size, never
 * both. The Glide transformation is built once per holder in the constructor, while subclasses
 * choose the layout and tint fileIcon through its package-visible field.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders;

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
import ru.velrefen.domoworker.dto.chat.Author;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder;

/**
 * Представляет стиль комментария заявки, как в чате
 *
 */

public class BubbleCommentViewHolder extends SelfInflatingViewHolder {

    private TextView text;
    private TextView operator;
    private TextView name;

    private TextView date;
    private TextView filename;

    private TextView fileSize;

    private View attachment;
    /**
     * Package-visible so subclasses can tint it; findViewById leaves it null when the chosen
     * layout has no attachment_icon, which the subclasses check.
     */
    ImageView fileIcon;

    private ImageView imageAttachment;
    private View imageRipple;


    /**
     * Package-visible for code in this package; this class only looks it up and never reads it.
     */
    View bubbleBackgroundView;


    private View imageContainer;

    private MultiTransformation multiTransformation;

    BubbleCommentViewHolder(final int layoutId, final LayoutInflater inflater, final ViewGroup parent) {
        super(layoutId, inflater, parent);

        text = itemView.findViewById(R.id.text);
        bubbleBackgroundView = itemView.findViewById(R.id.bubble_comment_card);
        operator = itemView.findViewById(R.id.operator);
        name = itemView.findViewById(R.id.author_name);

        date = itemView.findViewById(R.id.date);
        filename = itemView.findViewById(R.id.attachment_filename);
        fileSize = itemView.findViewById(R.id.file_size);

        attachment = itemView.findViewById(R.id.comment_attachment);
        fileIcon = itemView.findViewById(R.id.attachment_icon);

        imageAttachment = itemView.findViewById(R.id.comment_image);
        imageRipple = itemView.findViewById(R.id.image_ripple);

        imageContainer = itemView.findViewById(R.id.image_container);


        // Computed once per holder, unlike the photo-line holder; a radius of 0 pixels drops
        // RoundedCorners and keeps only fit and crop.
        final int roundingRadius = App.getContext().getResources().getDimensionPixelSize(R.dimen.radius_6);
        if (roundingRadius == 0) {
            multiTransformation = new MultiTransformation<>(new FitCenter(), new CenterCrop());
        } else {
            multiTransformation = new MultiTransformation<>(new FitCenter(), new CenterCrop(), new RoundedCorners(roundingRadius));
        }
    }

    /**
     * Each step touches a separate set of views, so their order does not change the result.
     */
    public void bind(final RequestComment comment, final OnAttachmentClickListener onAttachmentClickListener) {
        bindName(comment);
        bindDate(comment);
        bindText(comment.getMessage());
        bindAttachment(comment.getFile(), onAttachmentClickListener);
    }

    /**
     * The heading is shown only when the author's name is non-empty and the previous item is not a
     * comment by the same author per theSameAuthor, so a run of comments from one author shows the
     * name once, on its first comment. Operator label and name share this rule, so they appear and
     * disappear together.
     */
    private void bindName(final RequestComment comment) {
        Author author = comment.getAuthor();

        String displayName = null;

        if (author != null) {
            displayName = author.getName();
        }

        boolean displayOperator = true;

        // A previous item of any other type, or none, keeps displayOperator true and shows the
        // heading.
        if (comment.getPrev() instanceof RequestComment) {
            if (comment.theSameAuthor((RequestComment) comment.getPrev()))
                displayOperator = false;
        }

        // Layouts without an author_name view skip the heading step completely.
        if (this.name != null) {
            this.operator.setVisibility(!TextUtils.isEmpty(displayName) && displayOperator ? View.VISIBLE : View.GONE);

            this.name.setVisibility(TextUtils.isEmpty(displayName) || !displayOperator ? View.GONE : View.VISIBLE);

            this.name.setText(displayName);
        }
    }

    /**
     * Visibility depends on the parsed date object while the text comes from its string form, so a
     * comment without a parsed date hides the date view whatever the string holds.
     */
    private void bindDate(final RequestComment requestComment) {
        if (requestComment.getCreationDateObject() != null) {
            this.date.setVisibility(View.VISIBLE);
            this.date.setText(requestComment.getCreationDateStr());
        } else {
            this.date.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty messages both hide the text view, so an attachment-only comment shows no
     * blank line.
     */
    private void bindText(final String text) {
        if (text != null && !text.isEmpty()) {
            this.text.setVisibility(View.VISIBLE);
            this.text.setText(text);
        } else {
            this.text.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses exactly one presentation: image container for image attachments, file row for the
     * rest, and neither when the comment has no file.
     */
    private void bindAttachment(HashAttachment file, OnAttachmentClickListener onAttachmentClickListener) {
        if (file != null) {
            if (file.isImage()) {
                imageContainer.setVisibility(View.VISIBLE);
                attachment.setVisibility(View.GONE);
                bindImage(file, onAttachmentClickListener);
            } else {
                imageContainer.setVisibility(View.GONE);
                attachment.setVisibility(View.VISIBLE);
                bindFile(file, onAttachmentClickListener);
            }
        } else {
            imageContainer.setVisibility(View.GONE);
            attachment.setVisibility(View.GONE);
        }
    }

    /**
     * The Glide load runs 200 ms after being posted to the view; an empty preview URL hides the
     * image but still leaves the ripple clickable, so the attachment can be opened.
     */
    private void bindImage(final HashAttachment attachment, final OnAttachmentClickListener onAttachmentClickListener) {
        final String previewUrl = attachment.getPreviewUrl();

        if (!TextUtils.isEmpty(previewUrl)) {
            imageAttachment.setVisibility(View.VISIBLE);
            imageAttachment.postDelayed(() -> Glide
                            .with(App.getContext())
                            .load(previewUrl)
                            .transform(multiTransformation)
                            .into(imageAttachment),
                    200);
        } else {
            imageAttachment.setVisibility(View.GONE);
        }

        imageRipple.setOnClickListener(v -> {
            if (onAttachmentClickListener != null) {
                onAttachmentClickListener.onAttachmentClick(attachment);
            }
        });
    }

    /**
     * The click handler is set before the name check, so a file row stays clickable even when both
     * its name and size are hidden.
     */
    private void bindFile(final HashAttachment attachment, final OnAttachmentClickListener onAttachmentClickListener) {
        this.attachment.setOnClickListener(v -> {
            if (onAttachmentClickListener != null) {
                onAttachmentClickListener.onAttachmentClick(attachment);
            }
        });

        // The size appears only under a non-empty name, and a size of 0 hides it; e.g. a file
        // named act.pdf with size 0 shows just the name.
        if (attachment.getName() != null && !attachment.getName().isEmpty()) {
            filename.setText(attachment.getName());
            filename.setVisibility(View.VISIBLE);

            if (attachment.getSize() != 0) {
                fileSize.setText(attachment.getSizeStr());
                fileSize.setVisibility(View.VISIBLE);
            } else {
                fileSize.setVisibility(View.GONE);
            }
        } else {
            this.filename.setVisibility(View.GONE);
            this.fileSize.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the comment's HashAttachment for both image and file taps, so the caller tells them
     * apart through the attachment itself.
     */
    public interface OnAttachmentClickListener {

        void onAttachmentClick(HashAttachment attachment);
    }
}
