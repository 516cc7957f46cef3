/*
 * Shows one date separator row in the comment list; bind copies an already formatted string into
 * comment_date without parsing it, so the caller controls the format.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder;

/**
 * ViewHolder для даты отправки комментария
 *
 */

class RequestCommentsDateViewHolder extends SelfInflatingViewHolder {

    private final TextView mDate;

    RequestCommentsDateViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        super(R.layout.item_request_comments_date, inflater, parent);
        this.mDate = itemView.findViewById(R.id.comment_date);
    }

    public void bind(final String date) {
        mDate.setText(date);
    }
}
