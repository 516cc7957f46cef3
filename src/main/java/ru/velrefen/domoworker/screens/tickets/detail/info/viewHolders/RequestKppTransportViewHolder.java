/*
 * Shows one vehicle of a KPP request: its description, a banned marker when it is on the black
 * list, an optional driver name and email, and a pass status in its own color. The views are found
 * once in the constructor, and bind fills them for each Transport.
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
import ru.velrefen.domoworker.dto.ticket.Transport;

/**
 * ViewHolder for the Request KPP row.
 *
 * @see RecyclerView
 */
public class RequestKppTransportViewHolder extends SelfInflatingViewHolder {
    private TextView numberTextView;
    private View bannedTextView;
    private TextView nameTextView;
    private TextView emailTextView;
    private TextView passTextView;

    public RequestKppTransportViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        super(inflater.inflate(R.layout.item_request_kpp_transport, parent, false));

        numberTextView = itemView.findViewById(R.id.number);
        bannedTextView = itemView.findViewById(R.id.banned);
        nameTextView = itemView.findViewById(R.id.name);
        emailTextView = itemView.findViewById(R.id.email);
        passTextView = itemView.findViewById(R.id.pass);
    }

    public void bind(final Transport transport) {
        numberTextView.setText(transport.getDescription());
        // Each view's visibility is set in both directions on every bind, because the holder may
        // be reused for a vehicle with different data.
        bannedTextView.setVisibility(transport.isInBlackList() ? View.VISIBLE : View.GONE);
        nameTextView.setText(transport.getDriverName());
        // TextUtils.isEmpty treats null and the empty string the same way, so a missing driver
        // name or email hides its line.
        nameTextView.setVisibility(TextUtils.isEmpty(transport.getDriverName()) ? View.GONE : View.VISIBLE);
        emailTextView.setText(transport.getEmail());
        emailTextView.setVisibility(TextUtils.isEmpty(transport.getEmail()) ? View.GONE : View.VISIBLE);
        passTextView.setText(transport.getPassStatus());
        // getPassStatusColor goes to ContextCompat.getColor as a color resource id, not as a
        // packed color value.
        passTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), transport.getPassStatusColor()));
    }
}
