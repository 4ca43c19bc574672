/*
 * Multitype item binder that shows one RecordingRankTagBean as a tappable row with its desc text.
 * The framework's onCreateViewHolder2 and onBindViewHolder2 hand off to createViewHolder and
 * bindItem, which subclasses can override. A tap on the rank container goes through
 * handleRankTagClick to the optional RankTagClickListener.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.RecordingRankTagBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class RankInfoBinder extends ItemViewBinder<RecordingRankTagBean, RankInfoBinder.RankInfoViewHolder> {

    /**
     * Never assigned in this class; while it is unset, taps are ignored in handleRankTagClick.
     */
    private RankTagClickListener listener;

    public RankInfoBinder() {
    }

    @Override
    protected RankInfoViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(RankInfoViewHolder holder, RecordingRankTagBean item) {
        bindItem(holder, item);
    }

    /**
     * Inflates with the parent's context and passes the parent without attaching, so the parent
     * supplies layout params for the view.
     */
    protected RankInfoViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_play_rank_tag, parent, false);
        return new RankInfoViewHolder(v);
    }

    private void handleRankTagClick(RecordingRankTagBean item, View v) {
        if (listener != null) {
            listener.onRankTagClick(item);
        }
    }

    protected void bindItem(RankInfoViewHolder holder, RecordingRankTagBean item) {
        // Each bind sets a new click lambda that captures this item, so a recycled holder reports
        // the item it currently shows.
        holder.rlPlayDetailRank.setOnClickListener(v -> handleRankTagClick(item, v));
        holder.txtPlayDetailRankDesc.setText(item.desc);
    }

    /**
     * As an inner, non-static class, each holder keeps a reference to its RankInfoBinder. Its
     * fields are set by the generated binding during ButterKnife.bind.
     */
    class RankInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_play_detail_rank)
        RelativeLayout rlPlayDetailRank;
        @BindView(R.id.txt_play_detail_rank_desc)
        TextView txtPlayDetailRankDesc;

        public RankInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface RankTagClickListener {
        void onRankTagClick(RecordingRankTagBean rankTag);
    }

}
