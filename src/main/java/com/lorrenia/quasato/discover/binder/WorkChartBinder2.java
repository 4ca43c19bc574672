/*
 * Binds a work chart card from a RecordingsEntry. Each holder's inner list gets the
 * discover_work_divider decoration and a WorkChartAdapter once, and each bind only hands the
 * entry's list to that adapter. Inner taps reach the outer listener tagged with
 * WorkChartBinder2.class, along with the tapped list, the index and the holder's current item.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.spacing.DividerDecoration;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.discover.adapter.WorkChartAdapter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.RecordingsEntry;
import com.lorrenia.quasato.general.binder.BaseBinder;

import java.util.List;

public class WorkChartBinder2 extends ChartBinder{

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, DiscoverItemBase item) {
        bindData((ViewHolder) holder,(RecordingsEntry) item);
    }

    @Override
    protected void bindData(ViewHolder holder, DiscoverItemBase item) {
        // The RecordingsEntry cast routes the call to the typed overload; without it, the call
        // would resolve back to this method. Other subtypes throw ClassCastException.
        bindData(holder, (RecordingsEntry) item);
    }

    public WorkChartBinder2(Context context, BaseBinder.ItemEventListener listener, ChartClickListener innerListener) {
        super(context, listener, innerListener);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent){
        ViewHolder holder = super.createViewHolder(inflater, parent);
        Drawable divider = ResourceUtils.getDrawable2(R.drawable.discover_work_divider);
        DividerDecoration decoration = new DividerDecoration(0, divider);
        // The decoration is added once per holder here rather than in bindData, so rebinding a
        // recycled holder does not stack extra decorations.
        holder.sublist.addItemDecoration(decoration);
        WorkChartAdapter adapter = new WorkChartAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List list, int i) {
                if (listener!=null){
                    // holder.item is read when the tap happens, so the event carries the item the
                    // holder shows at that moment.
                    listener.onItemEvent(WorkChartBinder2.class,list,i,holder.item);
                }
            }
        });

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    protected void bindData(ViewHolder holder, RecordingsEntry item) {
        super.bindData(holder, item);
        // This relies on the adapter set in createViewHolder; only its items change on each bind.
        WorkChartAdapter adapter = (WorkChartAdapter) holder.sublist.getAdapter();
        adapter.setItems(item.list);
    }

}
