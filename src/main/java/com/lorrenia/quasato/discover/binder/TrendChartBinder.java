/*
 * Shows a PictureItemParcel as a horizontal strip of pictures. Starting from the base holder, it
 * adds a horizontal divider decoration and a PictureChartAdapter. Taps go to the item event
 * listener, tagged with TrendChartBinder.class and the row's item. On bind, a null list is
 * replaced by an empty one.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.spacing.DividerDecoration;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.discover.recordings.PictureItemParcel;
import com.lorrenia.quasato.trend.adapter.PictureChartAdapter;

import java.util.Collections;
import java.util.List;

public class TrendChartBinder extends ChartBinder<PictureItemParcel> {

    public TrendChartBinder(Context context, ItemEventListener listener, ChartClickListener chartListener) {
        super(context, listener, chartListener);
    }

    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = super.createViewHolder(inflater, parent);

        Drawable driver = ResourceUtils.getDrawable2(R.drawable.discover_work_divider);
        DividerDecoration decoration = new DividerDecoration(RecyclerView.HORIZONTAL, driver);
        // The decoration is added only at creation. Adding it on bind would stack another
        // decoration each time a recycled holder is rebound.
        holder.sublist.addItemDecoration(decoration);

        PictureChartAdapter adapter = new PictureChartAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List items, int pos) {
                if (listener != null) {
                    // holder.item is read at tap time, so the event carries the parent item the
                    // row currently shows.
                    listener.onItemEvent(TrendChartBinder.class, items, pos, holder.item);
                }
            }
        }, -1);

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, PictureItemParcel item) {
        super.onBindViewHolder(holder, item);
        PictureChartAdapter adapter = ((PictureChartAdapter) holder.sublist.getAdapter());
        // A null list becomes an empty list, so the adapter always receives a non-null list. The
        // other chart binders pass item.list directly.
        if (item.list == null)
            adapter.setItems(Collections.emptyList());
        else
            adapter.setItems(item.list);
    }
}
