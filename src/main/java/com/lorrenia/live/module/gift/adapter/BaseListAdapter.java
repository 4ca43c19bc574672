/*
 * Generic ListView adapter that holds a list of items and inflates one layout per row. A row whose
 * view implements ItemBinder binds itself; any other row goes through bindView with a ViewHolder
 * kept in the view's tag. Because ListView recycles rows, the view and its holder are made once
 * per view, while binding runs on every getView call.
 */
package com.lorrenia.live.module.gift.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrenia.live.R;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {
    private List<T> mItems;
    private int mLayoutRes;
    private LayoutInflater mInflater;
    private Context mContext;
    private final Object mLock = new Object();
    private boolean mNotifyOnChange = true;

    public BaseListAdapter(Context context, List<T> items, int itemViewRes) {
        mContext = context;
        // A null list becomes an empty ArrayList, so getCount does not dereference null. A
        // non-null list is held as given, so later changes to it show up in the adapter.
        mItems = items == null ? new ArrayList<>() : items;
        mLayoutRes = itemViewRes;
        mInflater = LayoutInflater.from(context);
    }

    public BaseListAdapter(Context context, List<T> items) {
        // A layout of 0 makes createItemView throw, so a subclass built with this constructor must
        // override createItemView.
        this(context, items, 0);
    }

    public void setItems(List<T> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (mItems == null) {
            mItems = new ArrayList<>(items);
        }
        mItems = items;

        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly created view gets a ViewHolder; a recycled view keeps the holder it was
        // given when it was created.
        if (convertView == null) {
            convertView = createItemView(mInflater, position, parent);
            convertView.setTag(R.id.tag_view_holder, new ViewHolder(convertView).setPosition(position));
        }
        if (convertView instanceof ItemBinder) {
            ((ItemBinder) convertView).bind(convertView, getItem(position), position, this);
            return convertView;
        } else {
            // A recycled view only needs its holder's position refreshed. The holder is null if
            // the view carries no tag under tag_view_holder.
            ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_view_holder);
            if (holder != null) {
                holder.setPosition(position);
            }
            bindView(convertView, getItem(position), holder);
            return convertView;
        }
    }

    protected View createItemView(LayoutInflater inflater, int position, ViewGroup container) {
        if (mLayoutRes > 0) {
            return inflater.inflate(mLayoutRes, container, false);
        } else {
            // LayoutRes <= 0时需重写，实现自己的view创建
            throw new IllegalArgumentException("cannot new item view");
        }
    }

    public void bindView(View view, T item, ViewHolder holder) {
        // The default binding writes item.toString() into a TextView row and leaves other views
        // unchanged. A null item in a TextView row throws NullPointerException.
        if (view instanceof TextView) {
            ((TextView) view).setText(item.toString());
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    public static interface ItemBinder<T> {
        void bind(
                View view,
                T item,
                int position,
                BaseListAdapter adapter
        );
    }

    public static class ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        public final View itemView;
        private int position;

        public ViewHolder(View view) {
            itemView = view;
        }

        public <E extends View> E findView(int resId) {
            View view = views.get(resId);
            // Lookups are cached per id, so findViewById runs once per row view. A null result is
            // stored, but it reads back as null and so is looked up again next time.
            if (view == null) {
                view = itemView.findViewById(resId);
                views.put(resId, view);
            }
            return (E) view;
        }

        public ViewHolder setPosition(int position) {
            this.position = position;
            return this;
        }

    }

}
