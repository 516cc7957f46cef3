/*
 * Binds one attachment row: an icon, an underlined file name and an optional label, and sends a
 * tap anywhere on the row to a listener. Both constructors call init after the row view exists, so
 * the child views are looked up once. bind is then called for each attachment the holder shows.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Attachment;

/**
 * ViewHolder for the attachment row.
 *
 * @see RecyclerView
 */
public class AttachmentViewHolder extends ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder {
    private ImageView icon;
    private TextView filename;
    private TextView label;

    public AttachmentViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        super(R.layout.item_attachment, inflater, parent);
        init();
    }

    public AttachmentViewHolder(final View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        icon = itemView.findViewById(R.id.file_icon);
        filename = itemView.findViewById(R.id.filename);
        label = itemView.findViewById(R.id.attachment_name);
    }

    public void bind(final Attachment attachment, final OnAttachmentClickListener onAttachmentClickListener) {
        icon.setImageResource(attachment.getIconId());
        // Wrapping the name in u tags makes Html.fromHtml return text drawn underlined.
        filename.setText(Html.fromHtml("<u>" + attachment.getFullFilename() + "</u>"));
        // Both branches set visibility because a reused holder may still show or hide the label
        // from an earlier attachment. A null name hides the label; a name such as Scan shows Scan:
        // instead.
        if (attachment.getName() != null) {
            label.setVisibility(View.VISIBLE);
            label.setText(attachment.getName() + ":");
        } else {
            label.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so a tap reports the attachment bound last and not
        // one from an earlier use of the holder. A null listener makes taps do nothing.
        itemView.setOnClickListener((v) -> {
            if (onAttachmentClickListener != null) {
                onAttachmentClickListener.onAttachmentClicked(attachment);
            }
        });
    }

    public interface OnAttachmentClickListener {
        void onAttachmentClicked(Attachment attachment);
    }
}
