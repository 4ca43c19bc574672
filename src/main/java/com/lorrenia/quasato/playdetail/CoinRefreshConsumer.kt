/*
 * Rx Consumer whose accept posts the watch-once reward event through RewardTaskManager for each
 * emitted Int.
 */
package com.lorrenia.quasato.playdetail

import com.lorrenia.quasato.growth.purse.RewardTaskManager
import io.reactivex.functions.Consumer

internal object CoinRefreshConsumer : Consumer<Int> {
    override fun accept(t: Int) {
        refreshPurse(t)
    }

    fun refreshPurse(t: Int) {
        RewardTaskManager.postWatchOnceEvent()
    }
}
