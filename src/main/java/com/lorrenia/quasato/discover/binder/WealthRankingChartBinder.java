/*
 * Binds a wealth-ranking chart card from a UserEntry. createViewHolder attaches a
 * WealthRankingChartAdapter once per holder. bindData runs the parent binding and then replaces
 * that adapter's items with the entry's list. Inner taps are passed to the outer listener tagged
 * with this class.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.discover.adapter.WealthRankingChartAdapter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.UserEntry;
import com.lorrenia.quasato.general.binder.BaseBinder;

import java.util.List;

public class WealthRankingChartBinder extends ChartBinder{

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, DiscoverItemBase item) {
        bindData((ViewHolder) holder,(UserEntry) item);
    }

    @Override
    protected void bindData(ViewHolder holder, DiscoverItemBase item) {
        // Casting to UserEntry picks the typed overload rather than recursing here. Other subtypes
        // throw ClassCastException.
        bindData(holder, (UserEntry) item);
    }

    public WealthRankingChartBinder(Context context, BaseBinder.ItemEventListener listener, ChartClickListener innerListener) {
        super(context, listener, innerListener);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent){
        ViewHolder holder = super.createViewHolder(inflater, parent);
        WealthRankingChartAdapter adapter = new WealthRankingChartAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List list, int i) {
                if (listener!=null){
                    // Nothing happens on a tap when no listener was supplied. holder.item is read
                    // at tap time.
                    listener.onItemEvent(WealthRankingChartBinder.class,list,i,holder.item);
                }
            }
        });

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    protected void bindData(ViewHolder holder, UserEntry item) {
        super.bindData(holder, item);
        // This cast holds only for holders made by this class's createViewHolder, which sets this
        // adapter type.
        WealthRankingChartAdapter adapter = (WealthRankingChartAdapter) holder.sublist.getAdapter();
        adapter.setItems(item.list);

    }
}
