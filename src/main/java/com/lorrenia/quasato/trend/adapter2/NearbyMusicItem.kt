/*
 * Music item for the nearby feed that builds its holder from the nearby origin-video layout. It
 * reports position from a shared PositionState instead of the holder's own adapter position.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.adapter.PositionState
import com.lorrenia.quasato.trend.bean.TrendNearbyMusicViewModel
import com.lorrenia.quasato.trend.holder.TrendMusicOverlayViewHolder
import com.lorrenia.quasato.trend.holder.TrendTweetMusicViewHolder2

class NearbyMusicItem(listener: TrendTweetMusicAdapter3.TrendItemListener<TrendNearbyMusicViewModel>?, extraParams: Map<String, Any>? = null,
                      private val nearByParentIndex: PositionState) : TrendTweetMusicAdapter3<TrendTweetMusicViewHolder2, TrendNearbyMusicViewModel>(listener, extraParams, true) {

    override fun newHolder(parent: ViewGroup): TrendTweetMusicViewHolder2 {
        return createOriginHolder(parent) as TrendTweetMusicViewHolder2
    }

    override fun getHolderPosition(holder: TrendTweetMusicViewHolder2): Int {
        // Every holder of this item reports the same index, the one held in nearByParentIndex,
        // whatever its own row.
        return nearByParentIndex.position
    }

    fun createOriginHolder(parent: ViewGroup): TrendMusicOverlayViewHolder {
        val holder = LayoutInflater.from(parent.context).inflate(R.layout.layout_trend_nearby_music_video_origin, parent, false)
        return TrendMusicOverlayViewHolder(holder)
    }
}
