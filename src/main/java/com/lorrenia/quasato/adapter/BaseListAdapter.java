/*
 * A generic RecyclerView adapter base that owns a private item list and a context. It attaches one
 * row-click handler to each holder when the holder is created. Subclasses only build the holders.
 * A click passes the whole list and the holder's current position to OnItemClickListener.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    protected Context context;
    protected List<D> items = new ArrayList<>();

    protected OnItemClickListener listener;

    public BaseListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract H buildViewHolder(ViewGroup parent, int viewType);

    @Override
    public final H onCreateViewHolder(ViewGroup parent, int viewType) {
        final H holder = buildViewHolder(parent, viewType);
        // The listener is checked only here, so a holder created while it is null never gets a
        // click handler.
        if (listener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time so it follows moves. A value of -1,
                    // reported while the row is being removed or laid out, is skipped.
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos >= 0) {
                        listener.onItemClick(items, pos);
                    }
                }
            });
        return holder;
    }

    /**
     * Copies the elements into the internal list, so later changes to the caller's list do not
     * show here. A null argument makes addAll throw. All rows are then refreshed.
     */
    public void setItems(List<D> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<D> getItems() {
        return this.items;
    }

    public interface OnItemClickListener {
        void onItemClick(List items, int position);
    }

}
