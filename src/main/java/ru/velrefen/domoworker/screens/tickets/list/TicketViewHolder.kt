/*
 * Shows one ticket as a RecyclerView card and passes the card's clicks to callbacks supplied by
 * the adapter. getInstance inflates the card layout, and bind fills the views from a ticket and
 * wires the click listeners. bind hands client info, deadline, status, priority and payment to
 * private helpers. Holders are reused for different tickets, so each helper sets its views in
 * every branch and no styling from an earlier ticket is left behind. The call listener is kept in
 * a field so that the contact-person button wired in initClientInfo can reach it.
 */
package ru.velrefen.domoworker.screens.tickets.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmStatic
import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.databinding.TicketCardViewBinding
import ru.velrefen.domoworker.dto.ticket.Priority
import ru.velrefen.domoworker.dto.ticket.Ticket
import ru.velrefen.domoworker.helpers.DatesHelper

class TicketViewHolder(private val binding: TicketCardViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

    /**
     * Resolved from the item view on first use, then reused for string and color lookups in every
     * later bind.
     */
    private val context: Context by lazy {
        itemView.context
    }

    /**
     * Replaced at the start of each bind and read by the contact-person call button, which holds
     * no listener of its own.
     */
    private var onCallClickListener: OnCallClickListener? = null

    fun bind(
            ticket: Ticket,
            onTicketClickListener: OnTicketClickListener?,
            onCallClickListener: OnCallClickListener?,
            onChatClickListener: OnChatClickListener?,
    ) {
        // Must run before initClientInfo, or the contact button would call the listener left over
        // from the previous ticket.
        this.onCallClickListener = onCallClickListener

        // Each lambda captures the current ticket, so re-setting the listeners on every bind makes
        // a recycled card report the ticket it now shows.
        itemView.setOnClickListener {
            onTicketClickListener?.onTicketClick(ticket)
        }

        binding.ticketDate.text = ticket.getFormattedCtime()

        binding.ticketTitle.text = ticket.getNameWithNumber()

        binding.ticketService.text = ticket.getServicesName()

        binding.ticketAddress.text = ticket.getAddress()

        binding.ticketDescription.text = ticket.getFormattedDescription()

        // Visibility is decided by the raw description, so a description made only of whitespace
        // hides the view.
        binding.ticketDescription.setVisibility(if (ticket.getDescription().isBlank()) GONE else VISIBLE)


        initClientInfo(ticket)

        initTicketDeadline(ticket)

        initTicketStatus(ticket)

        binding.buttonCall.setOnClickListener {
            // The button is already hidden for a null or empty phone, and this check also keeps a
            // stale click from passing one on.
            if (!ticket.getTenantPhone().isNullOrEmpty()) {
                onCallClickListener?.onCallClicked(ticket.getTenantPhone())
            }
        }
        binding.buttonCall.setVisibility(if (ticket.getTenantPhone().isNullOrEmpty()) GONE else VISIBLE)

        binding.buttonChat.setOnClickListener {
            onChatClickListener?.onChatClicked(ticket)
        }
        // Exactly one of the two chat icons is shown: the new-messages icon when the worker has
        // not read the comment, the plain icon otherwise.
        binding.chatIcon.setVisibility(if (ticket.isCommentReadByWorker()) VISIBLE else GONE)
        binding.chatIconWithNewMessages.setVisibility(if (!ticket.isCommentReadByWorker()) VISIBLE else GONE)

        initTicketPriority(ticket)

        initPaymentStatus(ticket)
    }

    private fun initClientInfo(ticket: Ticket) {
        binding.ticketTenantName.text = ticket.getTenantName()
        binding.ticketTenantPhone.text = ticket.getTenantPhone()

        binding.ticketTenantPhone.setVisibility(if (ticket.getTenantPhone().isNullOrBlank()) GONE else VISIBLE)

        // Whether the contact block is shown depends only on the phone, so a contact with a name
        // but no phone is hidden.
        if (ticket.contactPersonPhone.isNullOrBlank()) {
            binding.layoutContact.setVisibility(GONE)
        } else {
            binding.layoutContact.setVisibility(VISIBLE)
            binding.textContactName.text = ticket.contactPersonName
            binding.textContactPhone.text = ticket.contactPersonPhone
            binding.buttonPersonContactCall.setOnClickListener {
                onCallClickListener?.onCallClicked(ticket.contactPersonPhone)
            }
        }

    }

    private fun initTicketPriority(ticket: Ticket) {
        // The priority string is compared with the enum values, and null or any unmatched value
        // gets the normal style.
        val priority: String? = ticket.priority

        if (priority == Priority.HIGH.value) {
            binding.textPriorityStatus.text = context.getString(R.string.text_priority_high)
            binding.textPriorityStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.textPriorityStatus.setBackgroundResource(R.drawable.bkg_priority_high)
        } else if (priority == Priority.EMERGENCY.value) {
            binding.textPriorityStatus.text = context.getString(R.string.text_priority_emergency)
            binding.textPriorityStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.textPriorityStatus.setBackgroundResource(R.drawable.bkg_priority_emergancy)
        } else {
            binding.textPriorityStatus.text = context.getString(R.string.text_priority_normal)
            binding.textPriorityStatus.setTextColor(ContextCompat.getColor(context, R.color.black_text))
            binding.textPriorityStatus.setBackgroundResource(R.drawable.bkg_priority_normal)
        }
    }

    private fun initPaymentStatus(ticket: Ticket) {
        if (ticket.getPaymentStatus() == null) {
            binding.paymentContainer.setVisibility(GONE)
        } else {
            binding.paymentContainer.setVisibility(VISIBLE)
            // The non-null assertion depends on getPaymentStatus returning the same value that the
            // null check above saw.
            binding.ticketPayment.text = App.getContext().getString(ticket.getPaymentStatus()!!.stringRes)
            // PAID uses the success color, and every other payment status uses the alert color.
            if (Ticket.PaymentStatus.PAID == ticket.getPaymentStatus()) {
                binding.ticketPayment.setTextColor(ContextCompat.getColor(context, R.color.statuses_success))
            } else {
                binding.ticketPayment.setTextColor(ContextCompat.getColor(context, R.color.statuses_alert))
            }
        }
    }

    private fun initTicketStatus(ticket: Ticket) {
        // The done label and the progress or rejected row are set independently, and if a ticket
        // is both in progress and rejected, in progress wins.
        if (ticket.isDone()) {
            binding.ticketStatus.text = ticket.getState()
            binding.ticketStatus.setVisibility(VISIBLE)
        } else {
            binding.ticketStatus.setVisibility(GONE)
        }
        if (ticket.isInProgress) {
            binding.status.setVisibility(VISIBLE)
            binding.statusIcon.setImageResource(R.drawable.ic_in_progress)
            // The formatted state-update time fills the placeholder in the in-progress string.
            binding.statusText.text = context.getString(R.string.in_progress_since, ticket.getFormattedStateUpdate())
            binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.black60_text))
        } else if (ticket.isRejected()) {
            binding.status.setVisibility(VISIBLE)
            binding.statusIcon.setImageResource(R.drawable.ic_decline)
            binding.statusText.setText(R.string.state_rejected)
            binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.statuses_alert))
        } else {
            binding.status.setVisibility(GONE)
        }
    }

    private fun initTicketDeadline(ticket: Ticket) {
        // A blank formatted deadline falls back to the nearest-date text instead of leaving the
        // view empty.
        binding.ticketDeadline.text =
                if (ticket.getFormattedDeadlineDate().isBlank()) App.getContext().getString(R.string.upto_date_nearest) else ticket.getFormattedDeadlineDate()

        // A done ticket never counts as overdue, so it keeps the neutral color even after its
        // deadline has passed.
        val isOverdue = DatesHelper.isOverdue(ticket.getDeadlineDate()) && !ticket.isDone()

        binding.ticketDeadline.setTextColor(ContextCompat.getColor(context, if (isOverdue) R.color.statuses_alert else R.color.black60_text))
    }

    interface OnTicketClickListener {
        fun onTicketClick(ticket: Ticket)
    }

    interface OnCallClickListener {
        fun onCallClicked(phone: String?)
    }

    interface OnChatClickListener {
        fun onChatClicked(ticket: Ticket)
    }

    companion object {

        /**
         * Lets Java callers write TicketViewHolder.getInstance without going through Companion.
         */
        @JvmStatic
        fun getInstance(inflater: LayoutInflater?, parent: ViewGroup?): TicketViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself, and a null
            // inflater throws here.
            val binding = TicketCardViewBinding.inflate(inflater!!, parent, false)
            return TicketViewHolder(binding)
        }
    }
}
