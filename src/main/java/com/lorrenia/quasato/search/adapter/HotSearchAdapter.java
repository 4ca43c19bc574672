/*
 * A list adapter that shows hot topics as hashtag rows, built on BaseListAdapter, which supplies
 * the context, the click listener and the items list. The base class calls buildViewHolder, which
 * inflates one row layout and wraps it in a ViewHolder. onBindViewHolder then reads the TopicModel
 * at that position and shows its name through a string template. At most 16 rows are shown,
 * however many items the base list holds.
 */
package com.lorrenia.quasato.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.TopicModel;

public class HotSearchAdapter extends BaseListAdapter {

    @Override
    protected RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return createHotTopicHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Caps the row count, so 20 topics show 16 rows and 5 topics show all 5.
        return Math.min(super.getItemCount(), 16);
    }

    public HotSearchAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
    }

    protected ViewHolder createHotTopicHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hottopic_subitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from createHotTopicHolder, which is true because
        // buildViewHolder ignores viewType.
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Items must be TopicModel instances, or this cast throws ClassCastException.
        TopicModel item = (TopicModel) items.get(position);
        holder.hashtag.setText(ResourceUtils.getFormattedString(R.string.topic_template, item.name));
        // Removes all four compound drawables, so a recycled row never shows an icon.
        holder.hashtag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_hashtag)
        public TextView hashtag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
