/*
 * Fills PlayListDetailItemViewHolder's seven view fields from a row view and clears them again on
 * unbind; it is driven by the ButterKnife.bind call in the holder's constructor.
 */
package com.lorrenia.quasato.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.framework.view.EnhancedImageView;
import com.lorrenia.quasato.R;

public class PlayListDetailItemViewHolder_ViewBinding implements Unbinder {
    private PlayListDetailItemViewHolder holder;

    public PlayListDetailItemViewHolder_ViewBinding(PlayListDetailItemViewHolder holder, View view) {
        this.holder = holder;
        // Each lookup is required: a missing id or a view of the wrong type throws instead of
        // leaving the field null.
        holder.coverIv = Utils.findRequiredViewAsType(view, R.id.record_cover_iv, "field 'coverIv'", EnhancedImageView.class);
        holder.coverMaskIv = Utils.findRequiredViewAsType(view, R.id.record_cover_mask_iv, "field 'coverMaskIv'", EnhancedImageView.class);
        holder.pauseIv = Utils.findRequiredViewAsType(view, R.id.record_pause_iv, "field 'pauseIv'", ImageView.class);
        holder.titleTv = Utils.findRequiredViewAsType(view, R.id.record_title_tv, "field 'titleTv'", TextView.class);
        holder.singerTv = Utils.findRequiredViewAsType(view, R.id.record_singer_name_tv, "field 'singerTv'", TextView.class);
        holder.musicWaveBar = Utils.findRequiredViewAsType(view, R.id.record_music_wave_bar, "field 'musicWaveBar'", MusicWaveBar.class);
        holder.arrowRightIv = Utils.findRequiredViewAsType(view, R.id.record_arrow_right_iv, "field 'arrowRightIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlayListDetailItemViewHolder holder = this.holder;
        // Unbinding twice throws, since the holder reference is cleared on the first call.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            // No listeners are set by this binding, so only the field references need clearing.
            holder.coverIv = null;
            holder.coverMaskIv = null;
            holder.pauseIv = null;
            holder.titleTv = null;
            holder.singerTv = null;
            holder.musicWaveBar = null;
            holder.arrowRightIv = null;
        }
    }
}
