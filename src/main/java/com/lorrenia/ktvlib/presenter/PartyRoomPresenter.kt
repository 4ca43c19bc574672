/*
 * Prepares a room-entry intent and decides how the room is shown. setIntent writes the route flag,
 * the first-enter flag, the room id and default jump parameters into the intent before handing it
 * to the base presenter, and the lazy properties read those extras back. refreshRoomStatus then
 * either fetches the room by id and shows or finishes it, or shows the room bean carried in the
 * intent.
 */
package com.lorrenia.ktvlib.presenter

import android.content.Intent
import android.os.Parcelable
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.ktvlib.comment2.RoomStatusPresenter
import com.lorrenia.ktvlib.model.IntParcelable
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.ktv.network.ApiServiceHolder

class PartyRoomPresenter : RoomStatusPresenter() {
    /**
     * Lazy reads happen on first use, so they must come after setIntent; a later intent does not
     * change values already cached.
     */
    private val fromRoute by lazy { intent.getBooleanExtra("party_from_route", false) }
    private val roomId by lazy { intent.getLongExtra("party_room_enter_id", 0) }

    override fun setIntent(intent: Intent) {
        val isFromRoute = com.quavarex.do_.RouteManager.isRouteIntent(intent)
        // The id comes from a RoomBean extra when present, otherwise from the "roomId" string
        // passed through toLongOrZero.
        val mockId: Long = when {
            intent.getParcelableExtra<RoomBean>("ktv_room_bean") != null -> {
                intent.getParcelableExtra<RoomBean>("ktv_room_bean")?.id ?: 0L
            }
            else -> {
                intent.getStringExtra("roomId").toLongOrZero()
            }
        }
        // Jump parameters are filled in only when absent: value 0 for a route intent, 1 otherwise.
        if (intent.getParcelableExtra<Parcelable>("party_feed_jump_room_params") == null) {
            intent.putExtra("party_feed_jump_room_params", IntParcelable().apply { value = if (isFromRoute) 0 else 1 })
        }
        intent.run {
            putExtra("party_from_route", isFromRoute)
            putExtra("party_room_first_enter", true)
            putExtra("party_room_enter_id", mockId)
        }
        super.setIntent(intent)
    }

    override fun refreshRoomStatus() {
        // Only route intents fetch the room. The view is finished when the response has no streams
        // or when the request did not succeed.
        if (isRoomActive()) {
            ApiServiceHolder.api4.getKtvRoom(getRoomDuration())
                .map(RoomExtraToRoomMapper)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : ApiObserver<RoomBean>() {
                    override fun onSuccess(model: RoomBean) {
                        if (CollectionUtils.isNullOrEmpty(model.streams)) {
                            view?.finish()
                        } else {
                            view?.showRoom(model)
                        }
                    }

                    override fun onFinish() {
                        if (!isSuccess()) {
                            view?.finish()
                        }
                    }

                    override fun showError(code: Int, message: String?) {
                        LogUtils.error("PartyPresenterImpl", "onApiError: code = $code, message = $message")
                    }

                    override fun onDestroy2() {
                        LogUtils.error("PartyPresenterImpl", "onNetError: ")
                    }

                })
        } else {
            // Without a route, the bean already in the intent is shown, and nothing happens if it
            // is absent.
            intent.getParcelableExtra<RoomBean>("ktv_room_bean")?.let {
                view?.showRoom(it)
            }
        }
    }

    private object RoomExtraToRoomMapper : io.reactivex.functions.Function<RoomExtraBean, RoomBean> {
        override fun apply(extra: RoomExtraBean): RoomBean {
            return extractRoom(extra)
        }

        private fun extractRoom(extra: RoomExtraBean): RoomBean {
            return extra.room
        }

    }

    override fun getRoomDuration(): Long {
        return roomId
    }

    override fun isRoomActive(): Boolean {
        return fromRoute
    }

}
