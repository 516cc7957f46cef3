/*
 * Shows one text field row with an icon, a label and a formatted value. Unlike the other holders
 * here, it takes a ready view plus the ids of its three child views. That lets one holder class
 * work with different row layouts that use different ids.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.dto.ticket.DynamicField;
import ru.velrefen.domoworker.dto.ticket.ObjectDynamicField;

public class ObjectDynamicTextFieldShowViewHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView value;
    private TextView label;

    public ObjectDynamicTextFieldShowViewHolder(final View itemView,
                                                @IdRes final int iconId,
                                                @IdRes final int labelId,
                                                @IdRes final int valueId) {
        super(itemView);

        icon = itemView.findViewById(iconId);
        label = itemView.findViewById(labelId);
        value = itemView.findViewById(valueId);
    }

    public void bind(final ObjectDynamicField objectDynamicField) {
        value.setText(objectDynamicField.getFormattedValue());
        // Only the first field keeps its icon. Order 1, or anything lower, shows it; order 2 and
        // up makes it INVISIBLE, which unlike GONE still takes up its space in the layout.
        icon.setVisibility(objectDynamicField.getFieldOrder() > 1 ? View.INVISIBLE : View.VISIBLE);

        DynamicField dynamicField = objectDynamicField.getDynamicField();
        // With no DynamicField, the label text is left as it was.
        if (dynamicField != null) {
            label.setText(dynamicField.getName());
        }
    }
}
