/*
 * Sends gifts from the live room to the room's creator, adapting the quick-send presenter to the
 * current LiveRoomState. The recipient, work id and send context are read from the live model, and
 * every send result is logged with room details. The room page drives presses: sendBatch forwards
 * a press unless paused, finishBatch calls flushGifts, and resumeBatch clears the pause and
 * presses again. sendPendingGifts posts a room message for the queued total before the base class
 * sends. Call release last, since it drops both room callbacks.
 */
package com.lorrenia.livelib.room.gift

import android.app.Activity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.livelib.room.delegate.LiveRoomPage
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.gift.GiftPlayCallback
import com.lorrenia.quasato.online.gift.QuickSendGiftPresenter
import com.lorrenia.quasato.online.roomsong.RoomSongManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel

class GiftSender(
    activity: Activity?,
    callback: GiftPlayCallback?,
    model: GiftInfoModel,
    private var roomListener: LiveRoomInfoProvider?,
    private var giftListener: LiveRoomPage?
) : QuickSendGiftPresenter(activity, callback, model) {

    /**
     * The total is read before super.sendPendingGifts runs: queued entries times the first entry's
     * count, so 3 queued presses of count 2 give 6. This assumes every entry carries the same
     * count. Message 1005 goes out only when the first entry targets the room creator, but the
     * base send happens either way.
     */
    override fun sendPendingGifts() {
        if (getPendingGifts().isNotEmpty()) {
            val curGift = getPendingGifts()[0] as GiftPlayModel
            val sendCount = getPendingGifts().size * curGift.count
            if (curGift.toUserId == getToUserId()) {
                giftListener?.sendLiveMessage(1005, sendCount, 0, curGift)
            }
        }
        super.sendPendingGifts()
    }

    /**
     * Only when the base check passes, the gift's starlight and gold, each multiplied by count,
     * are added to LiveRoomState: starlight 10 with count 3 adds 30 through addDuration. It then
     * posts message 13 and, if the current user converts to UserInfo, message 80 with it. A null
     * gift skips the two additions but not the messages.
     */
    override fun sendGiftCheck(count: Int): Boolean {
        val result = super.sendGiftCheck(count)
        if (result) {
            val giftPlayModel = GiftPlayModel()
            giftPlayModel.gift = getGift()
            giftPlayModel.count = count
            giftPlayModel.fromUser = UserManager.currentUser as BaseUserModel

            if (giftPlayModel.gift != null) {
                LiveRoomState.instance.addDuration((giftPlayModel.gift.starlight * giftPlayModel.count).toLong())
                LiveRoomState.instance.addElapsedMillis((giftPlayModel.gift.gold * giftPlayModel.count).toLong())            }

            giftListener?.sendLiveMessage(13)

            UserInfo.parseFromUserModel(UserManager.currentUser)?.let { userInfoModel ->
                giftListener?.sendLiveMessage(80, userInfoModel)
            }

        }
        return result
    }

    override fun getToUserId(): Long {
        return StringUtils.parseLong(LiveRoomState.instance.liveModel?.creator?.uid)
    }

    override fun getWorkId(): String {
        // Falls back to an empty id when no live model is loaded.
        return LiveRoomState.instance.liveModel?.live_id?.toString() ?: ""
    }

    override fun getToUser(): BaseUserModel {
        return UserInfo.parseFromUserInfo(UserInfoCache.getInstance().getUserInfo(getToUserId())) as BaseUserModel
    }

    /**
     * Defaults to "live" once release has cleared the room listener.
     */
    override fun getFromPage(): String {
        return roomListener?.getRoomType() ?: "live"
    }

    /**
     * Same creator uid as getToUserId.
     */
    override fun getToSubUserId(): Long {
        return StringUtils.parseLong(LiveRoomState.instance.liveModel?.creator?.uid)
    }

    override fun reportSendResult(giftId: Int, giftCount: Int, errCode: Int, reason: String) {
        logGift(giftId, giftCount, errCode, reason)
    }

    override fun getPageName(): String {
        return "live_entertainment"
    }

    override fun getScene(): String {
        // Reports the PK id only while a PK is running, per PkManager.
        return PkManager.instance.pkIdIfStarted
    }

    /**
     * These fixed values describe a send with no singing context.
     */
    override fun getSingingId(): Long {
        return 0
    }

    override fun getSingingType(): String {
        return ""
    }

    override fun getSendType(): Int {
        return 1
    }

    override fun getRechargeType(): Int {
        return 1
    }

    /**
     * Nothing is logged while no live model is loaded. Error code 10900 is logged as
     * not_enough_coins, and any other code keeps its reason. A count above 1 marks the send as
     * combo.
     */
    private fun logGift(giftId: Int, giftCount: Int, errCode: Int, errorMessage: String) {
        val liveModel = LiveRoomState.instance.liveModel?: return
        val logError = if (errCode == 10900) "not_enough_coins" else errorMessage
        val map = mutableMapOf<String, Any?>().apply{
            put("status", if (giftCount > 1) "combo" else "normal")
            put("gift_id", giftId)
            put("code", errCode)
            put("result", logError)
            put("song_id", if (RoomSongManager.getPlayingSongValue() != null) RoomSongManager.getPlayingSongValue()!!.id else 0)
            put("follow_state", if (liveModel.isFollow) "followed" else "unfollow")
            put("work_type", 1)
            put("live_id", liveModel.live_id.toString())
            LiveRoomState.instance.reporter?.putInto(this)
        }
        EventLogger.getInstance().logEvent("live_room", "send", "gift", "", map)
        AppLogger.log("gift",""+map)
    }

    /** Set while the host is away (the room page's onStart3); presses then queue nothing. */
    private var paused = false

    /** A batch is sending while its presses wait in the queue for finishBatch. */
    fun isSending(): Boolean = getPendingGifts().isNotEmpty()

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** One press of the send circle. */
    fun sendBatch() {
        if (!paused) {
            onSendClicked()
        }
    }

    /** The circle's time ran out: the queued presses go out as one request. */
    fun finishBatch() {
        flushGifts()
    }

    /** The paused batch goes on with the press the user confirmed, as the quick-send dialog's does. */
    fun resumeBatch() {
        // Unlike sendBatch, this presses even if paused was set, because the flag is cleared
        // first.
        paused = false
        onSendClicked()
    }

    /**
     * The listeners are nulled after the base release, so later calls reach no room page.
     */
    override fun release(){
        super.release()
        roomListener = null
        giftListener = null
    }
}
