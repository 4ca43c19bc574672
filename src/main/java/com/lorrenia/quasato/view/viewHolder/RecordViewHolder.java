/*
 * Groups five views: an EnhancedImageView, an ImageView, a MusicWaveBar and two text views. It is
 * a plain class, not a RecyclerView.ViewHolder, and has no constructor that binds, so
 * RecordViewHolder_ViewBinding is what sets its fields.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.framework.view.EnhancedImageView;
import com.lorrenia.quasato.R;

public class RecordViewHolder {

    @BindView(R.id.record_cover_iv)
    public EnhancedImageView coverIv;

    @BindView(R.id.record_play_control_iv)
    public ImageView playControlIv;

    @BindView(R.id.record_play_wave_bar)
    public MusicWaveBar musicWaveBar;

    @BindView(R.id.record_song_name)
    public TextView titleTv;

    @BindView(R.id.record_singer_name)
    public TextView singerNameTv;

}
