/*
 * Fills one row of the messages list from a RequestComment: an unread dot, a relative creation
 * time, the ticket name, the author, the text and an optional attachment row. Each call to bind
 * sets every one of these views whether or not the field is present, so a recycled row keeps
 * nothing from the comment it showed before. A click on the row passes the comment's ticket to the
 * listener given to bind.
 */
package ru.velrefen.domoworker.screens.messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.HashAttachment;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.helpers.DatesHelper;
import ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder;

class MessageViewHolder extends SelfInflatingViewHolder {

	private final View unreadIndicatorView;
	private final TextView date;
	private final TextView request;
	private final TextView text;
	private final TextView name;
	private final TextView filename;
	private final View attachmentContainer;
	private final ImageView fileIcon;

	MessageViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
		super(R.layout.item_message, inflater, parent);
		unreadIndicatorView = itemView.findViewById(R.id.unread_indicator);
		date = itemView.findViewById(R.id.date);
		request = itemView.findViewById(R.id.request);
		text = itemView.findViewById(R.id.text);
		name = itemView.findViewById(R.id.author_name);
		filename = itemView.findViewById(R.id.attachment_filename);
		attachmentContainer = itemView.findViewById(R.id.comment_attachment);
		fileIcon = itemView.findViewById(R.id.attachment_icon);
	}

	public void bind(final RequestComment comment, final OnMessageClickListener onMessageClickListener) {
		final Ticket ticket = comment.getTicket();
		// The dot shows only when there is a ticket and the worker has not read its comments, so a
		// comment without a ticket never shows it.
		unreadIndicatorView.setVisibility(ticket != null && !ticket.isCommentReadByWorker() ? View.VISIBLE : View.GONE);
		if (comment.getCreationDateObject() != null) {
			date.setText(getCreationDate(comment.getCreationDateObject()));
		} else {
			date.setText("");
		}
		request.setText(ticket != null ? ticket.getNameWithNumber() : "");
		if (comment.isMyComment()) {
			name.setText(R.string.last_messages_screen_you);
		} else {
			name.setText(comment.getAuthor() != null ? comment.getAuthor().getName() : "");
		}
		text.setText(comment.getMessage());
		text.setVisibility(TextUtils.isEmpty(comment.getMessage()) ? View.GONE : View.VISIBLE);
		if (comment.getFile() != null) {
			attachmentContainer.setVisibility(View.VISIBLE);
			bindFiles(comment.getFile());
		} else {
			attachmentContainer.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so that the click sends this row's ticket; with
		// no ticket or no listener the click does nothing.
		itemView.setOnClickListener(v -> {
			if (onMessageClickListener != null && ticket != null) {
				onMessageClickListener.onMessageClick(ticket);
			}
		});
	}

	private void bindFiles(final HashAttachment file) {
		fileIcon.setImageResource(file.isImage() ? R.drawable.ic_photo : R.drawable.ic_document);
		if (!TextUtils.isEmpty(file.getName())) {
			filename.setText(file.getName());
			filename.setVisibility(View.VISIBLE);
		} else {
			filename.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks a label from the comment's age, checked in order: under 60 seconds gives just now,
	 * which also covers times in the future because their difference is negative. Under 60 minutes
	 * gives minutes ago, and otherwise the same calendar day gives the time alone. For example, at
	 * 30 hours old diffInDays is 1 and adding one day lands on today, so the label reads yesterday
	 * with the time. At 50 hours old it falls through to the full date and time.
	 */
	private String getCreationDate(final Date creationDate) {
		final long diffInSec = (System.currentTimeMillis() - creationDate.getTime()) / 1000;
		final long diffInMins = diffInSec / 60;
		final long diffInHours = diffInMins / 60;
		final long diffInDays = diffInHours / 24;

		final Context context = App.getContext();
		String text = "";

		if (diffInSec < 60) {
			text = context.getString(R.string.advert_comment_time_just_now);
		} else if (diffInMins < 60) {
			text = context.getString(R.string.advert_comment_time_mins_ago, diffInMins);
		} else if (DatesHelper.isNowDay(creationDate)) {
			text = DatesHelper.INSTANCE.getFormattedTime(creationDate);
		} else if (diffInDays < 2 && DatesHelper.isNowDay(new Date(creationDate.getTime() + 24 * 60 * 60 * 1000L))) {
			text = context.getString(R.string.advert_comment_time_yesterday, DatesHelper.INSTANCE.getFormattedTime(creationDate));
		} else {
			text = DatesHelper.INSTANCE.getFormattedDateTime(creationDate);
		}

		return text;
	}

	public interface OnMessageClickListener {
		void onMessageClick(final Ticket ticket);
	}
}
