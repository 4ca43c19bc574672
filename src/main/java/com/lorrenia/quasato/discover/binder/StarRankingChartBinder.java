/*
 * Binds a star-ranking chart card: each holder gets a StarRankingChartAdapter once, and every bind
 * passes the UserCard's list to it. Unlike the recording charts, no divider or layout manager is
 * added here, so the inner list keeps whatever the parent holder sets up.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.discover.adapter.StarRankingChartAdapter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.UserCard;
import com.lorrenia.quasato.general.binder.BaseBinder;

import java.util.List;

public class StarRankingChartBinder extends ChartBinder{

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, DiscoverItemBase item) {
        bindData((ViewHolder) holder,(UserCard) item);
    }

    @Override
    protected void bindData(ViewHolder holder, DiscoverItemBase item) {
        // The UserCard cast routes the call to the typed overload below; without it, the call
        // would resolve back to this method.
        bindData(holder, (UserCard) item);
    }

    public StarRankingChartBinder(Context context, BaseBinder.ItemEventListener listener, ChartClickListener innerListener) {
        super(context, listener, innerListener);
    }

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent){
        ViewHolder holder = super.createViewHolder(inflater, parent);
        StarRankingChartAdapter adapter = new StarRankingChartAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List list, int i) {
                if (listener!=null){
                    // Reports the tapped inner list and index, along with the holder's item as
                    // read at tap time.
                    listener.onItemEvent(StarRankingChartBinder.class,list,i,holder.item);
                }
            }
        });

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    protected void bindData(ViewHolder holder, UserCard item) {
        super.bindData(holder, item);
        // This cast holds because createViewHolder set this adapter on the same holder's sublist.
        StarRankingChartAdapter adapter = (StarRankingChartAdapter) holder.sublist.getAdapter();
        adapter.setItems(item.list);

    }
}
