/*
 * Fills a chart row with users from a UserParcel. It keeps the base layout and the action click,
 * adds one FriendChartAdapter per holder, and hands item.list to that adapter on each bind. A tap
 * in the nested list goes to the item event listener, tagged with FriendChartBinder.class and the
 * row's item.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.discover.adapter.FriendChartAdapter;
import com.lorrenia.quasato.discover.recordings.UserParcel;

import java.util.List;

public class FriendChartBinder extends ChartBinder<UserParcel> {

    public FriendChartBinder(Context context, ItemEventListener listener, ChartClickListener chartListener) {
        super(context, listener, chartListener);
    }

    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = super.createViewHolder(inflater, parent);

        // The adapter is created once and reused when the holder is rebound, and onBindViewHolder
        // casts getAdapter back to FriendChartAdapter.
        FriendChartAdapter adapter = new FriendChartAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List items, int pos) {
                if (listener != null) {
                    // holder.item is read at tap time, so the event carries the row's current
                    // parent item together with the tapped list and position.
                    listener.onItemEvent(FriendChartBinder.class, items, pos, holder.item);
                }
            }
        });

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, UserParcel item) {
        super.onBindViewHolder(holder, item);
        ((FriendChartAdapter)holder.sublist.getAdapter()).setItems(item.list);
    }
}
