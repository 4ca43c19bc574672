/*
 * Binds a chart card whose inner list shows RecordingsCard entries through a
 * ShareRecordingAdapter, separated by the discover_work_divider drawable. Each holder gets its
 * decoration and adapter once, in createViewHolder. bindData then reuses that adapter and only
 * replaces its items. Inner taps reach the outer listener tagged with this class.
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
import com.lorrenia.quasato.discover.adapter.ShareRecordingAdapter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.RecordingsCard;
import com.lorrenia.quasato.general.binder.BaseBinder;

import java.util.List;

public class ShareRecordingChartBinder extends ChartBinder{

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, DiscoverItemBase item) {
        bindData((ViewHolder) holder, (RecordingsCard) item);
    }

    @Override
    protected void bindData(ViewHolder holder, DiscoverItemBase item) {
        // Casting picks the RecordingsCard overload instead of re-entering this method. Any other
        // subtype throws ClassCastException.
        bindData(holder, (RecordingsCard) item);
    }

    public ShareRecordingChartBinder(Context context, BaseBinder.ItemEventListener listener, ChartClickListener innerListener) {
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
        ShareRecordingAdapter adapter = new ShareRecordingAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List list, int i) {
                if (listener!=null){
                    // holder.item is looked up at tap time, so a recycled holder reports the item
                    // it currently shows.
                    listener.onItemEvent(ShareRecordingChartBinder.class,list,i,holder.item);
                }
            }
        });

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    protected void bindData(ViewHolder holder, RecordingsCard item) {
        // The parent's shared card binding runs first. The adapter cast below only holds for
        // holders built by this class's createViewHolder.
        super.bindData(holder, item);
        ShareRecordingAdapter adapter = (ShareRecordingAdapter) holder.sublist.getAdapter();
        adapter.setItems(item.list);
    }

}
