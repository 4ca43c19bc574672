package com.lorrenia.quasato.general.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a mutable item list that subclasses read by adapter position.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;

    private List<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Null is ignored, keeping the old list; the given list is kept by reference, so later outside
     * edits change the adapter's contents.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void notifyItemsInserted(int start, int count) {
        // Only notifies when the list holds at least as many items as were inserted, including
        // when the list is exactly the inserted range.
        if (this.items != null && start >= 0 && this.items.size() >= count) {
            notifyItemRangeInserted(start, count);
        }
    }

    public void clearItems() {
        // Clears the current list in place, which also empties a list the caller passed to
        // setItems.
        this.items.clear();
        notifyDataSetChanged();
    }

}
