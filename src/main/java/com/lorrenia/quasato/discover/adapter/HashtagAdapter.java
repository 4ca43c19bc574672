/*
 * Lists hashtag names as simple text rows, at most 16 of them, on top of BaseListAdapter.
 * BaseListAdapter supplies the context, the items list and the click listener passed to the
 * constructor. buildViewHolder and onBindViewHolder hand off to inflateViewHolder and
 * bindViewHolder.
 */
package com.lorrenia.quasato.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.discover.bean.HashItemBean;

public class HashtagAdapter extends BaseListAdapter {


    public HashtagAdapter(Context context, OnItemClickListener onItemClickListener) {
        super(context, onItemClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_hashtag)
        public TextView hashtag;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    protected RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Caps the row count, so 20 items show 16 rows and 5 items show 5, and items past index 15
        // are never bound.
        return Math.min(super.getItemCount(), 16);
    }

    protected ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Attach is false because RecyclerView adds the inflated row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_hottopic_subitem, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final ViewHolder holder, final int position){
        // Items are cast to HashItemBean, so the list must hold only that type, or binding throws
        // ClassCastException.
        final HashItemBean bean = (HashItemBean) items.get(position);
        holder.hashtag.setText(bean.name);
    }
}
