/*
 * RecyclerView adapter that makes a MessageViewHolder for every row and binds it to the
 * RequestComment at that position. The items live in the MainAdapter list, which MessagesActivity
 * fills.
 */
package ru.velrefen.domoworker.screens.messages;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.screens.base.MainAdapter;

public class MessagesAdapter extends MainAdapter {

	private MessageViewHolder.OnMessageClickListener onMessageClickListener;

	public MessagesAdapter(final LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return new MessageViewHolder(getInflater(), parent);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Every item is cast to RequestComment, so the list must hold only comments.
		RequestComment comment = (RequestComment) getItems().get(position);
		((MessageViewHolder) holder).bind(comment, onMessageClickListener);
	}

	/**
	 * The listener is handed to each holder at bind time, so a listener set later reaches only
	 * rows bound after that.
	 */
	public void setOnMessageClickListener(final MessageViewHolder.OnMessageClickListener onMessageClickListener) {
		this.onMessageClickListener = onMessageClickListener;
	}
}
