/*
 * Shows a RecordingList as a horizontal strip of works. On the base holder it adds a horizontal
 * divider decoration and a WorkChartAdapter, both created once per holder. Tapping an entry sends
 * WorkChartBinder.class, the tapped list and position, and the row's current item to the item
 * event listener. Each bind gives the adapter item.list directly.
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
import com.lorrenia.quasato.discover.adapter.WorkChartAdapter;
import com.lorrenia.quasato.discover.recordings.RecordingList;

import java.util.List;

public class WorkChartBinder extends ChartBinder<RecordingList> {

    public WorkChartBinder(Context context, ItemEventListener listener, ChartClickListener chartListener) {
        super(context, listener, chartListener);
    }

    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = super.createViewHolder(inflater, parent);

        Drawable driver = ResourceUtils.getDrawable2(R.drawable.discover_work_divider);
        DividerDecoration decoration = new DividerDecoration(RecyclerView.HORIZONTAL, driver);
        // Added only at creation, because adding it on each bind would pile up decorations on
        // recycled holders.
        holder.sublist.addItemDecoration(decoration);

        WorkChartAdapter adapter = new WorkChartAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List items, int pos) {
                if (listener != null) {
                    // The event carries both the nested position and holder.item, the parent row
                    // read when the tap happens.
                    listener.onItemEvent(WorkChartBinder.class, items, pos, holder.item);
                }
            }
        });

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, RecordingList item) {
        // super first stores the item and sets the texts, and then the cast adapter from
        // createViewHolder receives the list.
        super.onBindViewHolder(holder, item);
        ((WorkChartAdapter)holder.sublist.getAdapter()).setItems(item.list);
    }

}
