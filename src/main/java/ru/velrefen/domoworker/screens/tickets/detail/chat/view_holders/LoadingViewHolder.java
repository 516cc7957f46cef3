/*
 * Shows a placeholder row inflated from the item_loading layout; it has no bind method, so it
 * looks the same at every position.
 */
package ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.screens.base.SelfInflatingViewHolder;

/**
 * Элемент-заглушка с индикатором загрузки
 *
 */

class LoadingViewHolder extends SelfInflatingViewHolder {
    LoadingViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(R.layout.item_loading, inflater, parent);
    }
}
