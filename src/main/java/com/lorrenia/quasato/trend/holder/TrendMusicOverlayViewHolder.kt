/*
 * Variant of the tweet music holder that shows or hides the cover, play icon and song name
 * together, and overrides bindLikes with an empty body so that no likes are drawn for it.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel

class TrendMusicOverlayViewHolder(itemView: View) : TrendTweetMusicViewHolder2(itemView) {

    override fun setViewsVisibility(holder: TrendTweetMusicViewHolder2?, visibility: Int) {
        if (holder == null) return
        holder.ivRecordingCover.visibility = visibility
        holder.ivRecordingPlay.visibility = visibility
        holder.txtSongName.visibility = visibility
    }

    override fun bindLikes(model: TrendTweetMusicViewModel, recording: RecordingBean?, holder: TrendTweetMusicViewHolder2) {
    }
}
