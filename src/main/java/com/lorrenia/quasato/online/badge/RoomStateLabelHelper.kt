/*
 * Opens a live or party room from a state label and handles the case where the user is already in
 * a room. jumpToRoom builds a deep link for the scene. It then uses LiveRoomState to choose how to
 * open the link: directly, after force-finishing the current live, or after the user confirms in a
 * dialog. The optional JumpCallback runs once the link is opened. isLiveEnd asks another module
 * through ModuleRouter whether a live room has ended.
 */
package com.lorrenia.quasato.online.badge

import android.content.Context
import android.content.DialogInterface
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.onlinelib.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 直播间状态标签助手
 */
object RoomStateLabelHelper {

    interface JumpCallback{
        fun onComplete()
    }

    /**
     * Only the live scene is checked, with the room id parsed to Long, or null if it is not
     * numeric; every other scene reports false. The router's result is cast to Boolean?, so the
     * answer may be null.
     */
    fun isLiveEnd(scene: String?, liveRoomId: String?): Boolean? {
        return when (scene) {
            "live" -> ModuleRouter.open("app", "/isLiveEnd", liveRoomId?.toLongOrNull()) as Boolean?
            else -> false
        }
    }

    fun jumpToRoom(context: Context?, scene: String?, roomId: String?, ownerId: String?) {
        jumpToRoom(context, scene, roomId, ownerId, null)
    }

    fun jumpToRoom(context: Context?, scene: String?, roomId: String?, ownerId: String?,jumpCallback:JumpCallback?) {
        // All three ids are required, even for ktv, which does not use ownerId.
        if (roomId.isNullOrEmpty() || scene.isNullOrEmpty() || ownerId.isNullOrEmpty()) {
            LogUtils.warn("RoomStateLabelHelper","jump room params error")
            return
        }
        // For a scene other than live or ktv, target stays empty and word blank.
        var target: String? = ""
        var word = ""
        when (scene) {
            "live" -> {
                word = ResourceUtils.getString(R.string.common_live).toLowerCase()
                target = SmLinks.builder.playLive(ownerId, roomId)
            }
            "ktv"-> {
                word = ResourceUtils.getString(R.string.common_party).toLowerCase()
                target = SmLinks.builder.partyRoom(roomId)
            }
        }
        // Opening your own live room from inside it needs no teardown, so the link opens at once.
        if (LiveRoomState.isActiveOrGuest) {
            if (scene == "live" && LiveRoomState.isCreator(ownerId)) {
                DeepLinkHandler.openUrlIfNetworkAvailable(context, target)
                jumpCallback?.onComplete()
            } else if (ActivityUtils.isActivityValid(context)) {
                // With this flag set, the current room is closed without asking, and the link
                // opens 100 ms later on the main thread, after forceFinishLive has been called.
                if (LiveRoomState.isStickersEnabled) {
                    AppRouter.forceFinishLive()
                    AndroidSchedulers.mainThread().scheduleDirect({
                        DeepLinkHandler.openUrlIfNetworkAvailable(context, target)
                        jumpCallback?.onComplete()
                    }, 100L, TimeUnit.MILLISECONDS)
                } else {
                    // Otherwise the user must confirm. The message differs for an on-stage guest
                    // and a host and names the scene word. Cancel does nothing, so jumpCallback is
                    // not called.
                    val dialog = context.createTwoButtonDialog(
                            title = null,
                            content = if (LiveRoomState.isGuestOnStage) ResourceUtils.getFormattedString(R.string.room_state_label_jump_tip_participant, word) else
                                ResourceUtils.getFormattedString(R.string.room_state_label_jump_tip_anchor, word),
                            topText = ResourceUtils.getString(com.lorrenia.quasato.general.R.string.txt_confirm),
                            topListener= DialogInterface.OnClickListener { _, _ ->
                                AppRouter.forceFinishLive()
                                AndroidSchedulers.mainThread().scheduleDirect({
                                    DeepLinkHandler.openUrlIfNetworkAvailable(context, target)
                                    jumpCallback?.onComplete()
                                }, 100L, TimeUnit.MILLISECONDS)
                            }, bottomText = ResourceUtils.getString(com.lorrenia.quasato.general.R.string.cancle), bottomListener = NoOpClickListener)
                    dialog?.show()
                }
            }
        } else {
            // When the user is not in a room, the link opens directly.
            DeepLinkHandler.openUrlIfNetworkAvailable(context, target)
            jumpCallback?.onComplete()
        }

        // Logged on every call that passes the parameter check, whether the jump ran, is pending
        // confirmation or was skipped.
        logRecommend(scene)
    }

    private fun logRecommend(scene: String?) {
        // The ktv scene logs as ktv_recommend; any other scene, live included, logs as
        // live_recommend.
        val eventSrc = if (scene == "ktv") "ktv_recommend" else "live_recommend"
        EventLogger.getInstance().logEvent(StateManager.getInstance().pageName(),
                eventSrc, StateManager.getInstance().sourceName(), null)
    }

    /**
     * An empty listener for the dialog's cancel button.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }
}
