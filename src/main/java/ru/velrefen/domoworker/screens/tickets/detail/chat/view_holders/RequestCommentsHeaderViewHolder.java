/*
 * Renders the top of the comment list with an underlined more link; its visibility and click
 * behaviour come from a MoreListener consulted on each bind.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder;

public class RequestCommentsHeaderViewHolder extends SelfInflatingViewHolder {

    private TextView more;

    /**
     * hasMore decides whether the link shows at all, and onMoreClick is called on each tap of a
     * visible link.
     */
    public interface MoreListener {
        boolean hasMore();

        void onMoreClick();
    }

    public RequestCommentsHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(R.layout.item_request_comments_header, inflater, parent);
        more = itemView.findViewById(R.id.more);
    }

    /**
     * hasMore is asked on every bind, so rebinding the header after a load hides the link once
     * nothing remains; a null listener hides it too.
     */
    public void bind(MoreListener moreListener) {
        if (moreListener != null) {

            if (moreListener.hasMore()) {
                more.setVisibility(View.VISIBLE);
                // The localized text is wrapped in u tags and parsed as HTML, which renders it
                // underlined without a separate span.
                more.setText(Html
                        .fromHtml(String
                                .format(Locale.US, "<u>%s</u>",
                                        App.getContext().getString(R.string.more))));

                more.setOnClickListener(v -> {
                    moreListener.onMoreClick();
                });
            } else {
                more.setVisibility(View.GONE);
            }
        } else {
            more.setVisibility(View.GONE);
        }
    }
}
