/*
 * Supplies the locker's live entry as a one-value Rx result read from LiveRoomState, or as an
 * error when there is nothing to show.
 */
package com.lorrenia.quasato.locker.suggest

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.locker.LockerScene
import com.lorrenia.quasato.locker.domain.model.LockerLive
import com.lorrenia.quasato.locker.domain.repository.LiveRepository
import io.reactivex.Single

class LiveLockerSource : LiveRepository {
    override fun getLive(): Single<LockerLive> {
        // The entry is built only while isMicEnabled is true, and its subtitle fills the
        // online-count string with roomRole.
        return if (LiveRoomState.isMicEnabled) {
            val subTitle = ResourceUtils.getFormattedString(R.string.locker_item_online_count, LiveRoomState.roomRole)
            Single.just(LockerLive(LiveRoomState.creatorName, subTitle, LiveRoomState.livePhoto, LockerScene.playLiveUrl))
        } else {
            Single.error(Exception("Not in live room"))
        }
    }
}
