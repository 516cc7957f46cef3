/*
 * Holds the item list that subclasses render, together with the inflater for their view holders;
 * the item count follows the list size.
 */
package ru.velrefen.domoworker.screens.base;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over a mixed list of items; the setters do not notify, callers do.
 */
public abstract class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;
    /**
     * setItems and addItems copy the given elements into this list, so later changes to a caller's
     * list do not reach the adapter, though changes through getItems do.
     */
    private final List<Object> items = new ArrayList<>();

    public MainAdapter(final LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(final List<?> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void addItems(final List<?> items) {
        this.items.addAll(items);
    }

    public void addItems(final int index, final List<?> items) {
        this.items.addAll(index, items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
