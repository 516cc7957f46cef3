/*
 * Fills the ticket-detail info card of a RecyclerView from a Ticket. It covers the header texts,
 * priority badge, tenant and contact person, deadline, description, product count, status row and
 * one row per bill. getInstance inflates the binding, then bind is called for each ticket and runs
 * the private init helpers in a fixed order. Most optional views are set to VISIBLE or GONE on
 * both branches, so a recycled holder does not keep the previous ticket's layout. The call
 * listener is kept in a field and read only when the contact call button is tapped.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders

import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.databinding.DetailTicketInfoBinding
import ru.velrefen.domoworker.dto.ticket.Bill
import ru.velrefen.domoworker.dto.ticket.Priority
import ru.velrefen.domoworker.dto.ticket.Ticket
import ru.velrefen.domoworker.helpers.DatesHelper
import ru.velrefen.domoworker.helpers.StringsHelper
import ru.velrefen.domoworker.screens.tickets.list.TicketViewHolder

class TicketInfoHolder(
    private val binding: DetailTicketInfoBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Replaced on every bind; the click lambda reads this field at tap time, so it uses the
     * listener from the latest bind.
     */
    private var onCallClickListener: TicketViewHolder.OnCallClickListener? = null

    /**
     * Lazy, taken from the inflated root view, and reused by every helper for strings and colors.
     */
    private val context by lazy { itemView.context }

    companion object {
        @JvmStatic
        fun getInstance(inflater: LayoutInflater?, parent: ViewGroup): TicketInfoHolder {
            // The non-null assertion throws if no inflater is passed; attachToRoot is false
            // because RecyclerView attaches item views itself.
            return TicketInfoHolder(DetailTicketInfoBinding.inflate(inflater!!, parent, false))
        }
    }

    fun bind(ticket: Ticket, onCallClickListener: TicketViewHolder.OnCallClickListener?) {
        this.onCallClickListener = onCallClickListener

        binding.ticketDate.text = ticket.getFormattedCtime()
        binding.ticketTitle.text = ticket.getNameWithNumber()
        binding.ticketService.text = ticket.getServicesName()
        binding.ticketAddress.text = ticket.getAddress()

        initTicketPriority(ticket)
        initClientInfo(ticket)
        initDeadlineDate(ticket)

        binding.ticketDescription.text = ticket.getDescription()
        // An empty description hides the whole container, label included, not just the text.
        binding.ticketDescriptionContainer.visibility = if (ticket.getDescription().isNotEmpty())
            VISIBLE else GONE

        // The goods block appears only for more than one product: a count of 0 or 1 hides it,
        // while 3 shows the ticket_goods_count string formatted with 3.
        if (ticket.getServiceProductCount() > 1) {
            binding.goodsContainer.visibility = VISIBLE
            binding.ticketGoodsCount.text = context.getString(
                R.string.ticket_goods_count,
                ticket.getServiceProductCount()
            )
        } else binding.goodsContainer.visibility = GONE

        initStatus(ticket)
        initPaymentViews(ticket)
    }

    private fun initTicketPriority(ticket: Ticket) {

        ticket.priority.let {

            // Priority is compared with the enum's value; anything other than HIGH or EMERGENCY,
            // unknown values included, gets the normal badge with black text.
            if (it == Priority.HIGH.value) {

                binding.textPriorityStatus.text = context.getString(R.string.text_priority_high)
                binding.textPriorityStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
                binding.textPriorityStatus.setBackgroundResource(R.drawable.bkg_priority_high)

            } else if (it == Priority.EMERGENCY.value) {

                binding.textPriorityStatus.text = context.getString(R.string.text_priority_emergency)
                binding.textPriorityStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
                binding.textPriorityStatus.setBackgroundResource(R.drawable.bkg_priority_emergancy)

            } else {

                binding.textPriorityStatus.text = context.getString(R.string.text_priority_normal)
                binding.textPriorityStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_text
                    )
                )
                binding.textPriorityStatus.setBackgroundResource(R.drawable.bkg_priority_normal)

            }

        }

    }

    private fun initClientInfo(ticket: Ticket) {

        binding.ticketTenantName.text = ticket.getTenantName()
        binding.ticketTenantPhone.text = ticket.getTenantPhone()

        // The phone line is hidden when empty, but the tenant name above is always set.
        binding.ticketTenantPhone.visibility = if (ticket.getTenantPhone().isNotEmpty()) VISIBLE else GONE

        // The contact block depends only on the phone being non-blank, so a name without a phone
        // is never shown.
        if (!ticket.contactPersonPhone.isNullOrBlank()) {

            binding.layoutContact.visibility = VISIBLE
            binding.textContactName.text = ticket.contactPersonName
            binding.textContactPhone.text = ticket.contactPersonPhone

            // The lambda captures this ticket's contact phone, so a tap dials the number bound
            // here.
            binding.buttonPersonContactCall.setOnClickListener {
                onCallClickListener?.onCallClicked(ticket.contactPersonPhone)
            }

        } else binding.layoutContact.visibility = GONE

    }

    private fun initDeadlineDate(ticket: Ticket) {

        // A blank formatted deadline is replaced by the "up to nearest date" text.
        binding.ticketDeadline.text = if (ticket.getFormattedDeadlineDate().isBlank())
            context.getString(R.string.upto_date_nearest) else ticket.getFormattedDeadlineDate()

        // Red only when DatesHelper reports the deadline as passed and the ticket is not done;
        // done tickets always get the muted color.
        val isOverdue = DatesHelper.isOverdue(ticket.getDeadlineDate()) && !ticket.isDone()
        binding.ticketDeadline.setTextColor(
            ContextCompat.getColor(
                context, if (isOverdue) R.color.statuses_alert else R.color.black60_text
            )
        )
    }

    private fun initStatus(ticket: Ticket) {

        // The state text is shown only for done tickets.
        if (ticket.isDone()) {

            binding.ticketStatus.text = ticket.getState()
            binding.ticketStatus.visibility = VISIBLE

        } else binding.ticketStatus.visibility = GONE

        // In-progress is checked before rejected, so a ticket matching both gets the in-progress
        // row.
        when {

            ticket.isInProgress -> {

                binding.status.visibility = VISIBLE
                binding.statusIcon.setImageResource(R.drawable.ic_in_progress)
                binding.statusText.text = context.getString(R.string.in_progress_since, ticket.getFormattedStateUpdate())
                binding.statusText.setTextColor(ContextCompat.getColor(App.getContext(), R.color.black60_text))

            }

            ticket.isRejected() -> {

                binding.status.visibility = VISIBLE
                binding.statusIcon.setImageResource(R.drawable.ic_decline)
                binding.statusText.text = context.getString(R.string.state_rejected)
                binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.statuses_alert))

            }

            else -> binding.status.visibility = GONE
        }

    }

    private fun initPaymentViews(ticket: Ticket) {
        // Cleared first so that rebinding a recycled holder does not pile up bill rows from
        // earlier tickets.
        binding.paymentContainer.removeAllViews()

        if (!ticket.bills.isNullOrEmpty()) {
            binding.paymentContainer.visibility = VISIBLE

            for (bill in ticket.bills) {
                val formattedPrice =
                    StringsHelper.getFormattedPrice(bill.price, "0.##", true)
                // Only PAYMENT_EXIST counts as paid and gets the success color; every other
                // visible status uses the alert color.
                val isPaid = Bill.Status.PAYMENT_EXIST == bill.visibleStatus

                inflateBillItem(bill.visibleStatus.nameRes, formattedPrice, if (isPaid) R.color.statuses_success else R.color.statuses_alert)
            }

        } else binding.paymentContainer.visibility = GONE
    }

    private fun inflateBillItem(status: Int, price: String, color: Int) {
        // Inflated with the container as parent so layout params are resolved, but left unattached
        // until addView below.
        val billView = LayoutInflater.from(binding.paymentContainer.context)
            .inflate(R.layout.item_bill, binding.paymentContainer, false)

        billView.findViewById<TextView>(R.id.bill_status).text = App.getContext().getString(status)
            billView.findViewById<TextView>(R.id.bill_price).apply {
                text = price
                setTextColor(ContextCompat.getColor(App.getContext(), color))
            }

        binding.paymentContainer.addView(billView)
    }

}
