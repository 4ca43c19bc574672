/*
 * Binds a chart card whose inner list shows RecordingsParcel entries as vertical rows with
 * hand-drawn hairline dividers. createViewHolder builds on the parent holder and sets the layout
 * manager, decoration and a CollabChartAdapter once per holder. bindData later only hands the
 * parcel's list to that adapter. Taps inside the inner list go to the outer listener tagged with
 * this class, along with the tapped list, the index and the holder's current item.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.discover.adapter.CollabChartAdapter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.RecordingsParcel;
import com.lorrenia.quasato.general.binder.BaseBinder;

import java.util.List;

public class CollabChartBinder extends ChartBinder {

    @Override
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder holder = super.createViewHolder(inflater, parent);
        // The list is vertical and not reversed, so child index 1 in the decoration below is the
        // second row from the top.
        holder.sublist.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        holder.sublist.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint dividerPaint;
            int dividerMargin;

            {
                // This runs once per decoration instance, which means once per holder. Paint's
                // default stroke width of 0 draws a one-pixel hairline.
                dividerPaint = new Paint();
                dividerPaint.setColor(context.getResources().getColor(R.color.c_black_15));
                dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_normal_138);
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
                int childCount = parent.getChildCount();
                // draws a divider above every child except the first
                for (int i = 1; i < childCount; i++) {
                    View childView = parent.getChildAt(i);
                    // In RTL the inset moves to the end side: the line stops dividerMargin short
                    // of the child's right edge instead of starting at dividerMargin.
                    if (ResourceUtils.isLayoutRtl()) {
                        canvas.drawLine(childView.getLeft(), childView.getTop(), childView.getRight() - dividerMargin, childView.getTop(), dividerPaint);
                    } else {
                        // LTR example: with dividerMargin at 40 px and a child whose right edge is
                        // at 1080, the line runs from x=40 to x=1080. The start is an absolute x,
                        // not an offset from the child's left edge.
                        canvas.drawLine(dividerMargin, childView.getTop(), childView.getRight(), childView.getTop(), dividerPaint);

                    }
                }

            }
        });
        CollabChartAdapter adapter = new CollabChartAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List list, int i) {
                if (listener != null) {
                    // holder.item is read when the tap happens, not captured here, so the event
                    // carries whichever item the recycled holder is bound to at that moment.
                    listener.onItemEvent(CollabChartBinder.class, list, i, holder.item);
                }
            }
        });
        holder.sublist.setAdapter(adapter);

        return holder;
    }


    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected void bindData(ViewHolder holder, RecordingsParcel item) {
        super.bindData(holder, item);
        // This relies on createViewHolder having installed a CollabChartAdapter. Rebinding only
        // swaps items, so the adapter and its click listener are reused across recycled items.
        CollabChartAdapter adapter = (CollabChartAdapter) holder.sublist.getAdapter();
        adapter.setItems(item.list);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, DiscoverItemBase item) {
        bindData((ViewHolder) holder, (RecordingsParcel) item);
    }

    @Override
    protected void bindData(ViewHolder holder, DiscoverItemBase item) {
        // The cast selects the RecordingsParcel overload; without it, the call would resolve to
        // this method and recurse. An item of any other subtype throws ClassCastException.
        bindData(holder, (RecordingsParcel) item);
    }

    public CollabChartBinder(Context context, BaseBinder.ItemEventListener listener, ChartClickListener innerListener) {
        super(context, listener, innerListener);
    }
}
