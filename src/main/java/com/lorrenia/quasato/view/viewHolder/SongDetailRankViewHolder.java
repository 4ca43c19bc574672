/*
 * Holds a song rank row, made of title text, a daily rank icon and the frame around it, all bound
 * by ButterKnife in the constructor.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class SongDetailRankViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.txt_song_rank_title)
    public TextView txtSongRankTitle;
    @BindView(R.id.iv_daily_rank)
    public ImageView ivDailyRank;
    /**
     * Typed as a plain View, so its binding checks only that the id exists.
     */
    @BindView(R.id.fl_daily_rank)
    public View flDailyRank;

    public SongDetailRankViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
