/*
 * Wraps a NearbyMusicItem in a TweetAdapter subclass: nearbyAdapter goes to the parent
 * constructor, and init makes three flag calls on the parent before passing in a NearbyMusicItem
 * built from the given listener and the same position state.
 */
package com.lorrenia.quasato.trend.adapter

import com.lorrenia.quasato.trend.adapter2.NearbyMusicItem
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.bean.TrendNearbyMusicViewModel
import com.lorrenia.quasato.view.presenter.TweetAdapter

class TrendNearbyMusicItem constructor(
    trendTweetMusicAudioInteractionImpl: TrendTweetMusicAdapter3.TrendItemListener<TrendNearbyMusicViewModel>,
    nearbyAdapter: Any? = null,
    nearByParentIndex: PositionState

) : TweetAdapter(nearbyAdapter) {

    /**
     * Readable from outside but only replaceable inside this class; the same PositionState object
     * is also handed to the NearbyMusicItem in init.
     */
    var nearByParentIndex: PositionState = nearByParentIndex
        private set

    init {
        f(true)
        d(true)
        c(false)
        f(
            NearbyMusicItem(
                trendTweetMusicAudioInteractionImpl,
                nearByParentIndex = nearByParentIndex
            )
        )
    }

}
