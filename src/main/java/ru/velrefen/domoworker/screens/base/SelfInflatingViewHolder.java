/*
 * Base for RecyclerView view holders that build their own row view: given a layout id, the
 * three-argument constructor inflates it against the parent, so the adapter does not have to do
 * the inflating.
 */
package ru.velrefen.domoworker.screens.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This {@link RecyclerView.ViewHolder} base class allows implementers to create the view in the
 * ViewHolder itself.
 */
public class SelfInflatingViewHolder extends RecyclerView.ViewHolder {
    public SelfInflatingViewHolder(final int layoutId, final LayoutInflater inflater, final ViewGroup parent) {
        super(SelfInflatingViewHolder.createView(layoutId, inflater, parent));
    }

    public SelfInflatingViewHolder(final View itemView) {
        super(itemView);
    }

    /**
     * Passing false gives the view the parent's layout params without attaching it, because
     * RecyclerView attaches the row itself.
     */
    public static View createView(final int layoutId, final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }
}
