/*
 * Feeds a RecyclerView with Ticket rows: each row is built by TicketViewHolder and bound with the
 * ticket at that position plus the three click listeners held here. setItems and addItems only
 * change the held list and never notify, so callers must send the matching RecyclerView
 * notification themselves.
 */
package ru.velrefen.domoworker.screens.tickets.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.velrefen.domoworker.dto.ticket.Ticket;

class TicketAdapter extends RecyclerView.Adapter<TicketViewHolder> {

  private List<Ticket> ticketList;
  private TicketViewHolder.OnTicketClickListener onTicketClickListener;
  private TicketViewHolder.OnCallClickListener onCallClickListener;
  private TicketViewHolder.OnChatClickListener mOnChatClickListener;

  TicketAdapter(final ArrayList<Ticket> ticketList) {
    this.ticketList = ticketList;
  }

  /**
   * Replaces a null list with an empty ArrayList on first use, so setItems and addItems can always
   * write to a list; getItemCount and getTicketByPosition check for null themselves instead.
   */
  private List<Ticket> getItems() {
    if (ticketList == null) {
      ticketList = new ArrayList<>();
    }
    return ticketList;
  }

  public void setItems(final List<Ticket> items) {
    // Clears the held list in place, so the list given to the constructor is emptied and refilled
    // rather than swapped out.
    getItems().clear();
    getItems().addAll(items);
  }

  public void addItems(final List<Ticket> items) {
    getItems().addAll(items);
  }

  @Override
  public TicketViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return TicketViewHolder.getInstance(LayoutInflater.from(parent.getContext()), parent);
  }

  @Override
  public void onBindViewHolder(final TicketViewHolder holder, final int position) {
    // Listeners are read at bind time, so a listener set after rows are bound reaches only rows
    // bound later.
    holder.bind(ticketList.get(position),
        onTicketClickListener,
        onCallClickListener,
        mOnChatClickListener);
  }

  @Override
  public int getItemCount() {
    return ticketList != null ? ticketList.size() : 0;
  }

  public Ticket getTicketByPosition(final int position) {
    // Returns null for a null or empty list; any other position goes straight to get with no range
    // check.
    return (ticketList != null) && !ticketList.isEmpty() ? ticketList.get(position) : null;
  }

  public void setOnTicketClickListener(
      final TicketViewHolder.OnTicketClickListener onTicketClickListener) {
    this.onTicketClickListener = onTicketClickListener;
  }

  public void setOnCallClickListener(final TicketViewHolder.OnCallClickListener onCallClickListener) {
    this.onCallClickListener = onCallClickListener;
  }

  public void setOnChatClickListener(final TicketViewHolder.OnChatClickListener onChatClickListener) {
    mOnChatClickListener = onChatClickListener;
  }
}
