/*
 * Extends the rank view with a hook that receives the ranking response's URL string.
 */
package com.lorrenia.livelib.rank.singlelive

import com.lorrenia.livelib.rank.RankView

interface SingleLiveRankView : RankView {
    fun showCallbackUrl(callbackUrl: String?)
}
