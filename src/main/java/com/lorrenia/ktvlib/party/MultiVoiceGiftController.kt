/*
 * Adapts the shared gift-sending base to a multi-seat voice room. It builds a GiftPlayManager over
 * three play views and answers the base's recipient and room queries from a RoomStateManager and
 * the chosen UserInfo. It also passes sends and user clicks on to a GiftSendListener. setUserInfo
 * and clearUserInfo switch between one recipient and all-seat mode before showing the dialog,
 * while setUserViews supplies the seat uid list that all-seat mode reports as its batch id.
 * setRoomProvider should come first, because the fallback recipient is read from the provider's
 * room.
 */
package com.lorrenia.ktvlib.party

import android.app.Activity
import android.graphics.Point
import android.text.TextUtils
import android.view.ViewGroup
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.room.RoomStateManager
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.module.gift.callback.GiftFilter
import com.lorrenia.live.module.gift.callback.GiftSelectorCallback
import com.lorrenia.live.module.gift.callback.GiftUserProvider
import com.lorrenia.live.module.gift.resource.GiftPlayManager
import com.lorrenia.live.module.gift.view.GiftBigPlayView
import com.lorrenia.live.module.gift.view.GiftPathPlayView
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView
import com.lorrenia.live.module.gift.view.GiftSelectorView
import com.lorrenia.quasato.general.gift.BaseGiftSender
import com.lorrenia.quasato.online.bean.KTVMemberRole
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel

class MultiVoiceGiftController(
    private val activity: Activity?,
    realtimePlayView: GiftRealtimePlayView?,
    bigPlayView: GiftBigPlayView?,
    pathPlayView: GiftPathPlayView?
) : BaseGiftSender(activity, null), GiftUserProvider, GiftSelectorCallback {
    /**
     * Returns true for reduce-score gifts and also for a null model, so both count as needing the
     * filter.
     */
    internal object ReduceScoreGiftFilter : GiftFilter {
        override fun needFilter(model: GiftInfoModel?): Boolean {
            return model?.isReduceScoreGift() ?: true
        }
    }

    interface GiftSendListener {
        fun onGiftSent(gift: GiftInfoModel?)

        fun onUserClicked(user: BaseUserModel)
    }

    private val tag = "MultiVoiceGiftController"

    private var roomProvider: RoomStateManager? = null
    private var userInfo: UserInfo? = null
    /**
     * Seat views keyed by uid; the size sets seatGuestMultiplier and picks the lucky-box playback
     * path.
     */
    private var userViews: HashMap<Long, ViewGroup?>? = null
    private var sendListener: GiftSendListener? = null

    /**
     * Registers this controller with the new player as its gift click listener.
     */
    init {
        giftPlayer = GiftPlayManager()
            .setRealtimePlayView(realtimePlayView)
            .setBigPlayView(bigPlayView)
            .setPathPlayView(pathPlayView)
        giftPlayer?.setGiftClickListener(this)
    }

    fun setRoomProvider(provider: RoomStateManager?) {
        this.roomProvider = provider
    }

    fun setListener(listener: GiftSendListener?) {
        this.sendListener = listener
    }

    /**
     * Stores the map and rebuilds the comma-joined uid list at once, so the batch id always
     * matches the current seats.
     */
    fun setUserViews(map: HashMap<Long, ViewGroup?>?) {
        this.userViews = map
        refreshBatchUids(map)
    }

    override fun bindSelectorView(view: GiftSelectorView?) {
        super.bindSelectorView(view)
        view?.showUserCard(true)
        view?.setUserDataCardVisible(true)
        view?.setDownArrowVisible(true)
        view?.setIGiftViewSendToUser(this)
        view?.setSource("KTV")
        view?.setGiftFilter(ReduceScoreGiftFilter)
    }

    /**
     * Targets a single user and leaves all-seat mode; a null user is replaced by a cached or
     * creator-based fallback.
     */
    fun setUserInfo(user: UserInfo?) {
        inAllSeatMode = false
        this.userInfo = user
        if (userInfo == null) {
            userInfo = randomUuid()
        }
        ensureLoginThenShowDialog()
    }

    /**
     * With no selected user, getToUserId falls back to the creator and getBatchId returns the seat
     * uid list.
     */
    fun clearUserInfo() {
        this.userInfo = null
        inAllSeatMode = true
        ensureLoginThenShowDialog()
    }

    /**
     * Looks up the cache by getToUserId, which gives the selected uid, else the creator id, else
     * 0. On a cache miss it builds a Founder-role UserInfo from the room creator. If there is
     * neither a cache entry nor a room, the final non-null assertion throws.
     */
    private fun randomUuid(): UserInfo {
        var userInfo = UserInfoCache.getInstance().getUserInfo(getToUserId())
        if (userInfo == null) {
            val room = roomProvider?.room
            if (room != null) {
                userInfo = UserInfo()
                userInfo.uid = room.creatorId
                userInfo.nickName = room.creatorName
                userInfo.profile_image = room.creatorProfileImage
                userInfo.roles = arrayListOf(KTVMemberRole.Founder.id)
            }
        }
        return userInfo!!
    }

    /**
     * Passes the same model to both playGiftIfNormal and playGift.
     */
    fun fillBatchInfo(giftPlayModel: GiftPlayModel?) {
        giftPlayer?.playGiftIfNormal(giftPlayModel)
        giftPlayer?.playGift(giftPlayModel)
    }

    fun playGiftWithPoints(gift: GiftPlayModel?, list: ArrayList<Point>?, list1: ArrayList<Point>?) {
        giftPlayer?.setPathPositions(gift, list, list1)
    }

    fun playBigGift(gift: GiftPlayModel?) {
        giftPlayer?.playRealtimeGift(gift)
    }

    /**
     * Example: keys 11 and 22 give "11,22" (key order follows the HashMap) and a multiplier of 2.
     * A null or empty map gives "" and 0.
     */
    private fun refreshBatchUids(map: HashMap<Long, ViewGroup?>?) {
        seatGuestMultiplier = map?.size ?: 0
        var uids = ""
        if (map?.isNotEmpty() == true) {
            var builder = StringBuffer()
            map.keys.forEach { uid ->
                builder.append(uid).append(",")
            }
            // Strips the trailing comma added after the last uid.
            if (builder.endsWith(",", true))
                uids = if (builder.isEmpty()) "" else builder.substring(0, builder.length - 1)
        }
        sourceTag = uids
        LogUtils.warn("===mBatchUids $sourceTag")
    }

    override fun onPanelClosed() {
        super.onPanelClosed()
        LogUtils.warn(tag, "onShowComplete")
    }

    override fun onRefresh() {
        super.onRefresh()
        LogUtils.warn(tag, "onHideComplete")
    }

    override fun canPlay(model: GiftInfoModel, targetSize: Int): Boolean {
        LogUtils.warn(tag, "onGiftSelectedToSend:$model")
        return super.canPlay(model, targetSize)
    }

    /**
     * Does nothing without an activity. After base handling, any non-null gift closes the dialog
     * in both branches.
     */
    override fun onGiftSelected(gift: GiftInfoModel?) {
        LogUtils.warn(tag, "onBackPackToSend")
        if (activity == null)
            return
        super.onGiftSelected(gift)
        if (gift != null) {
            if (gift.isKtvRoomExpCard()) {
                hideGiftDialog()
            } else {
                hideGiftDialog()
            }
        }
    }

    /**
     * Skips the base reset when there is no activity or no pending gifts.
     */
    override fun onReset() {
        LogUtils.warn(tag, "onGiftReadyToSend")
        if (activity == null)
            return
        if (pendingGifts.isNullOrEmpty())
            return
        super.onReset()
    }

    override fun onShow() {
        super.onShow()
        LogUtils.warn(tag, "onUserWealthClick")
    }

    /**
     * Fills the placeholders in the current user's noble URL and opens it. "XXXXXX" becomes the
     * room id string ("null" without a room) and "YYYYYY" becomes "2" from getSourceType. The
     * assertion throws if no user is logged in.
     */
    override fun onHide() {
        UserManager.instance.getCurrentUser()!!.let {
            val nobleUser = it.nobleUserModel
            if (!TextUtils.isEmpty(nobleUser.nobleUrl)) {
                nobleUser.nobleUrl!!
                    .replace("XXXXXX", getWorkId())
                    .replace("YYYYYY", getSourceType().toString())
                    .let { url ->
                        DeepLinkHandler.openUrl(activity, url)
                    }
            }
        }
    }

    override fun onUserChanged(user: BaseUserModel?) {
        if (user == null)
            return
        sendListener?.onUserClicked(user)
    }

    /**
     * Example: with no selected user and a room creator of 7, the result is 7. With no room
     * either, it is 0.
     */
    override fun getToUserId(): Long {
        return userInfo?.uid ?: roomProvider?.room?.creatorId ?: 0
    }

    override fun getToSubUserId(): Long {
        return roomProvider?.room?.creatorId ?: 0
    }

    override fun getWorkId(): String {
        return roomProvider?.room?.id.toString()
    }

    /**
     * On a cache miss, the model is filled from the room only when the target is the creator;
     * otherwise only userID is set. On a cache hit, the parsed UserInfo replaces the model, so the
     * avatar and stageName set just before are not what gets returned.
     */
    override fun getToUser(): BaseUserModel {
        val uInfo = UserInfoCache.getInstance().getUserInfo(getToUserId())
        var send = BaseUserModel().apply { userID = getToUserId().toString() }
        if (uInfo == null) {
            if (getToUserId() == roomProvider?.room?.creatorId) {
                roomProvider?.room?.apply {
                    send.userID = creatorId.toString()
                    send.avatar = creatorProfileImage ?: ""
                    send.stageName = creatorName ?: ""
                }
            }
        } else {
            send.avatar = uInfo.profile_image
            send.stageName = uInfo.nickName
            send = UserInfo.parseFromUserInfo(uInfo)
        }
        return send
    }

    override fun getKtvRoomId(): Long {
        return roomProvider?.room?.creatorId ?: 0
    }

    /**
     * Outside all-seat mode this is empty, so the send carries no seat list.
     */
    override fun getBatchId(): String {
        return if (inAllSeatMode) sourceTag else ""
    }

    override fun hasMore(): Boolean {
        return inAllSeatMode
    }

    /**
     * Null in all-seat mode, because clearUserInfo nulls userInfo.
     */
    override fun getCurrentUser(): BaseUserModel? {
        return userInfo?.let { UserInfo.parseFromUserInfo(it) }
    }

    /**
     * Any exception, including the null assertion in randomUuid when touid is resolved, is caught
     * and logged verbosely, so a logging failure never reaches the caller. A null msg is recorded
     * as "null".
     */
    override fun onGiftSendResult(giftId: Int, number: Int, result: Int, msg: String?) {
        // 记录礼物发送的参数
        try {
            val params = HashMap<String, Any?>()
            params["result"] = result
            params["reason"] = msg.toString()
            params["gift_id"] = giftId
            params["gift_count"] = number
            params["touid"] = randomUuid().uid
            params["userid"] = UserManager.instance.getCurrentUserId().toString()
            params["balance"] = GiftBackpackCache.getDiamondCount()
            params["to_sub_uid"] = roomProvider?.room?.creatorId.toString()
            params["work_type"] = 2
            // Lets the room's log record add its own entries to params before the event is sent.
            roomProvider?.logExtras?.logRecord?.putInto(params)
            EventLogger.getInstance().log("party_room", "send", "gift", "", params)
            AppLogger.debug("gift", params.toString())
        } catch (e: Exception) {
            LogUtils.verbose("", e.localizedMessage)
        }
    }

    override fun getSingingId(): Long {
        return 0
    }

    override fun getUsers(): MutableList<BaseUserModel>? {
        return null
    }

    /**
     * Seat views present: plays through playGift. None present: falls back to the realtime view.
     */
    override fun sendLuckyBox(giftPlayModel: GiftPlayModel) {
        if ((userViews?.size ?: 0) > 0) {
            giftPlayer?.playGift(giftPlayModel)
        } else {
            giftPlayer?.playRealtimeGift(giftPlayModel)
        }
    }

    /**
     * Base send handling runs first, then the listener is notified.
     */
    override fun onSend(gift: GiftInfoModel?) {
        super.onSend(gift)
        sendListener?.onGiftSent(gift)
    }

    /**
     * The condition also holds for a null gift, so null and experience-card gifts both need a room
     * level above 0. Example: an exp card in a level-0 room, or with no room, shows the toast and
     * returns false.
     */
    override fun canSend(gift: GiftInfoModel?): Boolean {
        var result = true
        if (gift?.isKtvRoomExpCard() != false) {
            if ((roomProvider?.room?.level ?: 0) <= 0) {
                result = false
                ToastUtils.show(R.string.could_not_use_exp_card_level_error)
            }
        }
        return result
    }

    override fun getLevel(): Int {
        return 4
    }

    override fun getRequestId(): String {
        return ""
    }

    override fun getRoomType(): String {
        return "ktv_chat"
    }

    /**
     * This value is also substituted into the noble URL in onHide.
     */
    override fun getSourceType(): Int {
        return 2
    }

    override fun getRechargeSource(): Int {
        return 3
    }
}
