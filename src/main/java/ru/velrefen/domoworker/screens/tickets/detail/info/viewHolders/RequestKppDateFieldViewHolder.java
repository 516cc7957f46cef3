/*
 * Shows the visit date row of a KPP request. The title tells whether the temporality type is
 * ONETIME, and the time text shows either one date or a start-to-end range, both formatted by
 * DatesHelper.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.helpers.DatesHelper;

/**
 * ViewHolder for the Request KPP row.
 *
 * @see RecyclerView
 */
public class RequestKppDateFieldViewHolder extends SelfInflatingViewHolder {
    private final TextView titleText;
    private final TextView timeText;

    public RequestKppDateFieldViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        super(inflater.inflate(R.layout.item_request_kpp_date, parent, false));

        titleText = itemView.findViewById(R.id.title);
        timeText = itemView.findViewById(R.id.time);
    }

    /**
     * The title and the date both branch on getTemporalityType. Any value other than ONETIME, null
     * included, takes the request_kpp_many title and the range branch.
     */
    public void bind(final Ticket request) {
        titleText.setText(
                request.getTemporalityType() == Ticket.TemporalityType.ONETIME ?
                        R.string.request_kpp_one : R.string.request_kpp_many
        );
        if (request.getTemporalityType() == Ticket.TemporalityType.ONETIME) {
            timeText.setText(DatesHelper.INSTANCE.getFormattedDateMonthYear(request.getVisitStartDate()));
        } else {
            // request_kpp_many_date is filled with the start date and then the end date, each
            // formatted by getFormattedDateMonthYear. A ONETIME request shows only its start date.
            timeText.setText(itemView.getContext().getString(R.string.request_kpp_many_date,
                    DatesHelper.INSTANCE.getFormattedDateMonthYear(request.getVisitStartDate()),
                    DatesHelper.INSTANCE.getFormattedDateMonthYear(request.getVisitEndDate())));
        }
    }
}
