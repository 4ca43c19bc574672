/*
 * Base class for the binder of one item type in a multi-type adapter. Subclasses create holders
 * and bind items, and may hook payload binding, recycle, attach, detach and drag permission. The
 * package-private adapter field links a binder to its MultiTypeAdapter, which getDataPosition
 * needs to turn a holder's adapter position into a data index.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {
    MultiTypeAdapter adapter;
    List<?> items;

    /**
     * Returns true if the item is draggable.
     */
    protected boolean isItemDraggable(VH viewHolder) {
        return false;
    }

    protected abstract VH onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent);

    protected void onHolderBound(VH holder, T item) {
    }

    protected abstract void onBindViewHolder2(VH holder, T item);

    /**
     * The default ignores the payloads and does a full onBindViewHolder2.
     */
    protected void bindWithPayloads(VH holder, T item,
                                    List<Object> payloads) {
        onBindViewHolder2(holder, item);
    }

    protected void onViewRecycled(VH holder) {
    }

    protected void onViewAttached(VH holder) {
    }

    protected void onViewDetached(VH holder) {
    }


    protected final int getHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public int getItemPosition(RecyclerView.ViewHolder holder) {
        return getHolderPosition(holder);
    }

    /**
     * Takes the holder's adapter position first, then lets the adapter map it to a data index.
     * This needs adapter to be set, since getAdapter only returns the field.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int holderPosition = getHolderPosition(holder);
        return getAdapter().getDataPosition(holderPosition);
    }

    protected final MultiTypeAdapter getAdapter() {
        return adapter;
    }

}
