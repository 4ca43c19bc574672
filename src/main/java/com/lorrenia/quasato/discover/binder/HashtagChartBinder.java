/*
 * Shows a HashItemParcel as a wrapping grid of hashtags. It does not call the base
 * createViewHolder. Instead it inflates its own layout, disables the scroll_view child, uses a
 * FlexboxLayoutManager whose rows wrap, and adds equal spacing on every side of each tag. Each
 * bind passes item.list to the HashtagAdapter that was created with the holder.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.discover.adapter.HashtagAdapter;
import com.lorrenia.quasato.discover.recordings.HashItemParcel;

import java.util.List;

public class HashtagChartBinder extends ChartBinder<HashItemParcel> {

    public HashtagChartBinder(Context context, ItemEventListener listener, ChartClickListener chartListener) {
        super(context, listener, chartListener);
    }

    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_hashtag_sublist, parent, false);
        View v = view.findViewById(R.id.scroll_view);
        // findViewById must find scroll_view in this layout; otherwise this call throws
        // NullPointerException.
        v.setEnabled(false);
        ViewHolder holder = new ViewHolder(view);

        FlexboxLayoutManager manager = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP);
        holder.sublist.setLayoutManager(manager);
        // Every side gets the same spacing, so two neighbouring tags end up twice the dimension
        // apart. With 5px, tags are 10px apart and 5px from the outer edges.
        holder.sublist.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The size is read from resources each time offsets are requested, not cached.
                int spacing = context.getResources().getDimensionPixelSize(R.dimen.margin_normal_5);
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
                outRect.top = spacing;
            }
        });

        // This is needed here because the base createViewHolder, which normally attaches this
        // listener, is never called.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chartListener != null) {
                    chartListener.onItemClick(holder.item);
                }
            }
        });

        // Created once per holder; onBindViewHolder casts getAdapter back to HashtagAdapter.
        HashtagAdapter adapter = new HashtagAdapter(context, new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List items, int pos) {
                if (listener != null) {
                    listener.onItemEvent(HashtagChartBinder.class, items, pos, holder.item);
                }
            }
        });

        holder.sublist.setAdapter(adapter);

        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, HashItemParcel item) {
        // super stores the item and sets the title and action text before the adapter receives the
        // list.
        super.onBindViewHolder(holder, item);
        ((HashtagAdapter)holder.sublist.getAdapter()).setItems(item.list);
    }
}
