/*
 * Shows at most 16 hot topic names as rows, taking each from a TopicModel in the base adapter's
 * items. buildViewHolder inflates item_hottopic_subitem with the stored context, and the
 * ViewHolder binds its hashtag view through ButterKnife. onBindViewHolder casts the holder and
 * passes it to bindItem, which sets the topic name.
 */
package com.lorrenia.quasato.trend.adapter;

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
import com.lorrenia.quasato.general.bean.TopicModel;

public class HotTopicAdapter extends BaseListAdapter {

    public HotTopicAdapter(Context context, OnItemClickListener onItemClickListener) {
        super(context, onItemClickListener);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at 16. With 25 items only positions 0 to 15 are bound, and with 10
        // items all 10 are shown.
        return Math.min(super.getItemCount(), 16);
    }

    @Override
    protected ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hottopic_subitem, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        // Every item must be a TopicModel, or the cast throws ClassCastException.
        TopicModel trend = (TopicModel) items.get(position);
        viewHolder.hashtag.setText(trend.name);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_hashtag)
        public TextView hashtag;

        public ViewHolder(View itemView) {
            super(itemView);
            // After this call hashtag is set, so bindItem can use it on any holder built by
            // buildViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }
}
