/*
 * Observer for the hello request sent by onTrackLikeEvent. On success it emits a followed
 * FollowEvent for the item's user, tagged floatView, and failures are ignored.
 */
package com.lorrenia.quasato.playmanager.ui.floatview

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.user.model.FollowEvent

class SayHelloCallback(private val mediaEntity: PlayerItem) : ApiObserver<EmptyResponse>() {
    override fun onSuccess(model: EmptyResponse) {
        CacheManager.getInstance().emit(FollowEvent(mediaEntity.recordings?.userId
            ?: "0L", true, "floatView"))
    }

    override fun onFinish() {}

    override fun onNetError() {}

    override fun showError(code: Int, message: String?) {}
}
