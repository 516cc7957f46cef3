/*
 * Shows one visitor of a KPP request: the name, an optional email and a pass status colored for
 * each visitor. It works like the vehicle row, without the number and the banned marker.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.ticket.Visitor;

/**
 * ViewHolder for the Request KPP row.
 *
 * @see RecyclerView
 */
public class RequestKppVisitorViewHolder extends SelfInflatingViewHolder {
    private TextView nameTextView;
    private TextView emailTextView;
    private TextView passTextView;

    public RequestKppVisitorViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        super(inflater.inflate(R.layout.item_request_kpp_visitor, parent, false));

        nameTextView = itemView.findViewById(R.id.name);
        emailTextView = itemView.findViewById(R.id.email);
        passTextView = itemView.findViewById(R.id.pass);
    }

    public void bind(final Visitor visitor) {
        nameTextView.setText(visitor.getName());
        emailTextView.setText(visitor.getEmail());
        // The email line is hidden for a null or empty email. The name line stays visible even
        // when the name is empty.
        emailTextView.setVisibility(TextUtils.isEmpty(visitor.getEmail()) ? View.GONE : View.VISIBLE);
        passTextView.setText(visitor.getPassStatus());
        // The color is a resource id from getPassStatusColor, resolved against the row's own
        // context.
        passTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), visitor.getPassStatusColor()));
    }
}
