/*
 * Holder for a loading row: it inflates the wait layout and sets it to the parent's full width
 * with a wrapped height.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ru.velrefen.domoworker.R;

public class RecyclerViewWaitHolder extends RecyclerView.ViewHolder {
    private static int layoutId = R.layout.wait;

    public RecyclerViewWaitHolder(LayoutInflater inflater, ViewGroup parent) {
        super(RecyclerViewWaitHolder.createView(layoutId, inflater, parent));
    }

    /**
     * The view is inflated without attaching it. The layout params it got from inflation are then
     * replaced with MATCH_PARENT width and WRAP_CONTENT height, whatever sizes the layout root
     * declares.
     */
    public static View createView(int layoutId, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(layoutId, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
