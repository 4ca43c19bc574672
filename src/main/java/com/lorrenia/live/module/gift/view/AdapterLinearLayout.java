/*
 * LinearLayout that builds one child for each position of a BaseAdapter and rebuilds all of them
 * whenever the adapter reports a change. setAdapter moves the data observer to the new adapter and
 * builds the children immediately. Every rebuild removes all existing children and inflates new
 * views without reusing any. Item clicks are passed on with the adapter item, which is null if the
 * lookup fails.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 内部主动集成 adapter
 */
public class AdapterLinearLayout extends LinearLayout {

    private BaseAdapter adapter;
    private DataSetObserver dataObserver;
    private OnItemClickListener itemClickListener;

    public AdapterLinearLayout(Context context) {
        this(context, null);
    }

    public AdapterLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /**
     * Rejecting null here means populateViews and the click handler can always dereference
     * adapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("adapter may not be null");
        }
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        dataObserver = new AdapterDataObserver();
        this.adapter.registerDataSetObserver(dataObserver);
        clearViews();
        populateViews();
    }

    private void clearViews() {
        removeAllViews();
        invalidate();
    }

    private void populateViews() {
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final View itemView = adapter.getView(i, null, this);
            final int position = i;
            // Orientation 1 is LinearLayout.VERTICAL. Vertical lists give each item match_parent
            // width and wrap_content height (-1, -2); horizontal lists get the reverse.
            LinearLayout.LayoutParams params = 1 == getOrientation() ? new LinearLayout.LayoutParams(-1, -2) : new LinearLayout.LayoutParams(-2, -1);
            itemView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (itemClickListener != null) {
                        Object tag = null;
                        try {
                            tag = adapter.getItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reported even when the lookup threw and tag is still null, so listeners
                        // must accept a null item.
                        itemClickListener.onItemClick(tag, itemView, position);
                    }
                }
            });
            addView(itemView, params);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T t, View view, int position);
    }

    /**
     * Runs on notifyDataSetChanged and rebuilds synchronously from the adapter's current count.
     */
    class AdapterDataObserver extends DataSetObserver {

        @Override public void onChanged() {
            super.onChanged();
            clearViews();
            populateViews();
        }
    }
}
