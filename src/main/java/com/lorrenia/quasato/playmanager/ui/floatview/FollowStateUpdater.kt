/*
 * Applies a FollowEvent to the play list: each item whose recording user has the event's userID
 * gets the event's follow flag, and items without a user are skipped.
 */
package com.lorrenia.quasato.playmanager.ui.floatview

import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.functions.Consumer

/**
 * 关注状态变化时，更新播放列表中的状态
 */
internal object FollowStateUpdater : Consumer<FollowEvent> {
    override fun accept(t: FollowEvent) {
        PlayDataManager.getDataList().forEach {
            val user = it?.recordings?.user
            if (user != null && t.userID == user.userID) {
                user.isFollowed = t.isFollow
            }
        }
    }
}
