package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.databinding.DetailTicketButtonBinding
import ru.velrefen.domoworker.dto.adapter_dto.Control
import ru.velrefen.domoworker.screens.tickets.detail.info.TicketInfoAdapter

class TicketControlHolder(private val binding: DetailTicketButtonBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val positiveButton: Button = itemView.findViewById(R.id.positive_button)
    private val negativeButton: View = itemView.findViewById(R.id.negative_button)

    fun bind(item: Control, listener: TicketInfoAdapter.DetailViewClickListener?) {
        // Visibility and text are set on every bind, as a recycled holder keeps those of the item it
        // showed before. A closed ticket gets no reject button, and an open one can be rejected.
        if (item.closed) {
            negativeButton.visibility = View.GONE
        } else {
            negativeButton.visibility = View.VISIBLE
            negativeButton.setOnClickListener { listener?.rejectTicket() }
        }

        // inProgress is checked before closed. An item flagged as both gets the solve action while
        // its reject button stays hidden.
        positiveButton.visibility = View.VISIBLE
        if (item.inProgress) {
            positiveButton.text = App.getContext().getResources().getString(R.string.ticket_solved)
            positiveButton.setOnClickListener { listener?.requestSolved() }
        } else if (!item.closed) {
            // Here the positive button gets the take text and takes the ticket.
            positiveButton.text = App.getContext().getResources().getString(R.string.ticket_take)
            positiveButton.setOnClickListener { listener?.requestTake() }
        } else {
            positiveButton.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(inflater: LayoutInflater?, parent: ViewGroup?): TicketControlHolder {
            // The !! throws if inflater is null. attachToRoot is false because RecyclerView
            // attaches the view itself.
            val binding = DetailTicketButtonBinding.inflate(inflater!!, parent, false)
            return TicketControlHolder(binding)
        }
    }
}
