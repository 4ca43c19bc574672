/*
 * Holds one playlist row's views, bound by ButterKnife, plus the adapter position last bound to
 * it. The row and pause icon are tagged with the holder so the adapter's shared click listener can
 * get from the clicked view back to its position.
 */
package com.lorrenia.quasato.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.framework.view.EnhancedImageView;
import com.lorrenia.quasato.R;

public class PlayListDetailItemViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    @BindView(R.id.record_cover_iv)
    EnhancedImageView coverIv;
    @BindView(R.id.record_cover_mask_iv)
    EnhancedImageView coverMaskIv;
    @BindView(R.id.record_pause_iv)
    ImageView pauseIv;
    @BindView(R.id.record_title_tv)
    TextView titleTv;
    @BindView(R.id.record_singer_name_tv)
    TextView singerTv;
    @BindView(R.id.record_music_wave_bar)
    MusicWaveBar musicWaveBar;
    @BindView(R.id.record_arrow_right_iv)
    ImageView arrowRightIv;

    /**
     * Written by onBindViewHolder on each bind and read when the row is clicked.
     */
    public int position;

    public PlayListDetailItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        ButterKnife.bind(this, itemView);
        pauseIv.setTag(this);
        itemView.setTag(this);

    }
}
