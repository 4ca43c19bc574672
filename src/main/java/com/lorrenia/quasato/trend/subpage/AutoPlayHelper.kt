package com.lorrenia.quasato.trend.subpage

import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade

/**
 * A feed tab's auto-play: play() starts the first recording in the tab's list; asked while the list
 * is still empty, the play waits (isPending) for the tab's load to end. stop() drops a waiting play
 * and pauses the player.
 */
class AutoPlayHelper(private val items: () -> List<Any?>, private val pageName: () -> String) {
    private var pending = false

    fun isPending() = pending

    fun play() {
        val recordings = items().asSequence()
            .mapNotNull { it as? TweetBaseViewModel }
            .mapNotNull { (it.tweetBean?.repost ?: it.tweetBean)?.recoding }
            .firstOrNull()
        pending = recordings == null
        recordings?.let {
            PlayerFacade.playRecording(it, PlayOptions.createFromLog(LogRecordBean.obtain(pageName(), "")), pageName())
        }
    }

    fun stop() {
        pending = false
        PlayerFacade.pauseIfPlaying()
    }
}
