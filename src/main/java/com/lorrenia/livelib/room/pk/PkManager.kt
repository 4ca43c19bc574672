/*
 * Coordinates the lifecycle of one PK (a paired-room contest) for the current live room as a
 * process-wide singleton: it keeps the PK ids, status string and both sides' user data, and it
 * routes incoming notifications to role handlers. initPk must run first; it builds one
 * PkEventDispatcher that is shared by the sending, receiving and viewer role objects, and it picks
 * the role from whether this client publishes. handlePkMessage filters each notification by pkId,
 * may switch the role, and forwards it to the handlers registered for that role. The dispatcher's
 * callbacks write shared state at once and post listener calls to the main thread. releasePk
 * clears everything so that initPk can run again.
 */
package com.lorrenia.livelib.room.pk

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.sdk.LiveStreamController
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.response.CommonRes
import com.lorrenia.quasato.online.smgateway.bean.response.GetPkStatusRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

class PkManager private constructor() {
    /**
     * Viewer-side role object. Once initPk has run, it is the only handler registered while the
     * role is 1.
     */
    private var roleController: PkRoundSource? = null
    /**
     * Set only by onCancel and read by onReady; resetState leaves it in place.
     */
    private var pkNotifyBean: PkNotifyBean? = null
    private var liveRoomSdk: LiveStreamController? = null
    private var selfUserInfo: UserInfo? = null
    /**
     * Filled from the inviting side's data (invite_user_info / inviteUserInfo), while selfUserInfo
     * is filled from the invited side's. The getters below pick between them by comparing liveId
     * with inviteLiveId.
     */
    private var opponentUserInfo: UserInfo? = null
    private var inviteRoleHandler: PkUpdateListener? = null
    private var beinviteRoleHandler: PkRoleContract? = null
    /**
     * Exists only while the role is 2 or 3; see updateStatsHolder.
     */
    private var statsHolder: PkTimeTracker? = null
    /**
     * Holds at most one error, kept while pushNow is false. A later sendPkError overwrites it.
     */
    private var pendingPushError: PkPushError? = null
    private var rankData: PropsDbModel? = null

    private var isLivePublish: Boolean = false
    // -1 none, 0 publishing host, 1 audience, 2 inviting host, 3 invited host
    private var pkRole: Short = -1
    /**
     * Every listener callback is posted here, so listeners always run on the main thread whatever
     * thread delivered the event.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners: LinkedList<PkRoleListener> = LinkedList()
    /**
     * One of the pk_status_* strings. Only isPkActive, isPkStarted and isPkWaiting interpret it.
     */
    private var pkStatus = "pk_status_not_in_pk"
    /**
     * Maps each role handler to the set of notification types it accepts. applyPkTypeFilters
     * rebuilds it on every role change, and handlePkMessage reads it.
     */
    private val pkTypeFilters = ConcurrentHashMap<PkStatusListener, HashSet<Int>>(3)
    var pkId = ""
        private set
    private var inviteUserId: Long = -1
    private var inviteLiveId: Long = -1
    private var beinviteUserId: Long = -1
    private var beinviteLiveId: Long = -1
    private var liveId: Long = -1
    /**
     * When false, sendPkError parks the error in pendingPushError instead of reporting it;
     * setPushEnabled(true) flushes it.
     */
    private var pushNow = true
    /**
     * Time left, compared in milliseconds against 3000, 6000 and 10000 by trackPkError and
     * isPkWaiting. -1 means unset.
     */
    private var remainTime = -1L

    private var pkType = 0
    private var pkFinished = false
    private var pkPreferOn: Boolean = false
    private var starPk = false
    private var pkSyncState = 0
    /**
     * A value of 1 turns on the side-aware branches of the id and user-info getters below; any
     * other value takes the fixed inviter/invited mapping.
     */
    private var streamSwitch = 0

    /**
     * Guards initPk so that a second call does nothing until releasePk's resetFlags clears it.
     */
    private var initialized = false

    val stats: PkTimeTracker?
        get() = statsHolder

    fun setRemainTime(value: Long) { remainTime = value }

    fun setPkType(value: Int) { pkType = value }

    val isPkFinished: Boolean get() = pkFinished

    fun setPkFinished(value: Boolean) { pkFinished = value }

    fun setStreamSwitch(value: Int) { streamSwitch = value }

    fun getRankData(): PropsDbModel? = rankData

    fun setRankData(data: PropsDbModel?) { rankData = data }

    fun setPkPreferOn(value: Boolean) { pkPreferOn = value }

    val isPkPreferOn: Boolean get() = pkPreferOn

    fun isStarPk(): Boolean = starPk

    fun setStarPk(value: Boolean) { starPk = value }

    fun getPkSyncState(): Int = pkSyncState

    /**
     * Runs once per room session: it creates the three role objects around one shared dispatcher
     * and then derives the role. Because pkRole is -1 after construction or release, setPkRole
     * here always applies stats, filters and the SDK callback. A publisher starts as role 0 and a
     * viewer as role 1.
     */
    fun initPk(sdk: LiveStreamController, livePublish: Boolean, roomLiveId: Long) {
        if (initialized) return
        initialized = true

        val dispatcher = PkEventDispatcher()
        inviteRoleHandler = PkSendRole(dispatcher, sdk)
        beinviteRoleHandler = PkReceiveRole(dispatcher, sdk)
        roleController = PkViewersRole(dispatcher)
        liveRoomSdk = sdk
        isLivePublish = livePublish
        liveId = roomLiveId

        setPkRole((if (!livePublish) 1 else 0).toShort())

        val model = LiveRoomState.liveModel
        if (model != null) {
            streamSwitch = model.livePkStreamSwitch
        } else {
            streamSwitch = 0
        }
    }

    /**
     * Role 0, a publishing host not yet in a PK, registers both host handlers so that either an
     * invite or a received invite can be handled. Roles 2 and 3 keep only their own handler, role
     * 1 keeps only the viewer handler, and role -1 leaves the map empty, so nothing is delivered.
     */
    private fun applyPkTypeFilters(role: Short) {
        pkTypeFilters.clear()
        when (role.toInt()) {
            0 -> {
                inviteRoleHandler!!.let { pkTypeFilters[it] = it.getDefaultTypes() }
                beinviteRoleHandler!!.let { pkTypeFilters[it] = it.pkUserIds }
            }
            1 -> roleController!!.let { pkTypeFilters[it] = it.getRoundIds() }
            2 -> inviteRoleHandler!!.let { pkTypeFilters[it] = it.getDefaultTypes() }
            3 -> beinviteRoleHandler!!.let { pkTypeFilters[it] = it.pkUserIds }
        }
    }

    /**
     * message.obj must hold a PkNotifyBean, because any other object makes the cast throw. Type-2
     * notifications fix the concrete role before dispatch. For example, a publishing host with
     * liveId 100 receiving inviteLiveId 100 becomes role 2 (inviting), while inviteLiveId 200
     * makes it role 3 (invited). Each handler then gets the bean only if its filter set contains
     * bean.type.
     */
    fun handlePkMessage(message: Message?) {
        if (message == null) return
        val bean = message.obj as PkNotifyBean
        if (shouldIgnoreNotify(bean)) return
        LogUtils.warn("send_pk_notify", bean.toString())
        if (bean.type == 2) {
            val role: Short = if (isLivePublish) {
                if (bean.inviteLiveId != liveId) 3 else 2
            } else {
                1
            }
            setPkRole(role)
        }
        convertUserInfos(bean)
        for ((key, value) in pkTypeFilters) {
            if (value.contains(bean.type)) {
                key.onPkStatusChanged(bean)
            }
        }
    }

    /**
     * Drops a notification only when a PK is active and both ids are non-empty and different. For
     * example, local "a1" with an incoming "b2" is ignored, while an empty id on either side lets
     * it through.
     */
    private fun shouldIgnoreNotify(bean: PkNotifyBean): Boolean {
        val localPkId = pkId
        val pkId = bean.pkId
        return isPkActive && !TextUtils.isEmpty(localPkId) && !TextUtils.isEmpty(pkId) && pkId != localPkId
    }

    private fun convertUserInfos(bean: PkNotifyBean) {
        bean.inviteUserInfo?.convertCommonData()
        bean.beinviteUserInfo?.convertCommonData()
    }

    /**
     * Only the sending role receives these values. Before initPk the call does nothing.
     */
    fun forwardPkAction(userA: Long, roomA: Long, userB: Long, roomB: Long, leftValue: Int) {
        inviteRoleHandler?.onPkTimeUpdate(userA, roomA, userB, roomB, leftValue)
    }

    /**
     * Only roles 2 and 3 have an active role object; for other roles the call does nothing.
     */
    fun sendPkIdToRole() {
        getActiveRole()?.onPkError(pkId)
    }

    fun syncPkIdToPk() {
        beinviteRoleHandler?.removeUserName(pkId)
    }

    fun dispatchPkId(pkId: String) {
        beinviteRoleHandler?.removeUserName(pkId)
    }

    /**
     * Returns 0 when the receiving role has not been created yet.
     */
    fun getPkValueForType(type: Int): Int {
        return beinviteRoleHandler?.getUserState(type) ?: 0
    }

    fun setPkValueType(type: Int) {
        beinviteRoleHandler?.removeUserId(type)
    }

    private fun clearPkId() {
        pkId = ""
    }

    /**
     * startPk, pausePk and stopPk pass the side's own live and user ids to the current host
     * handler. Roles -1, 0 and 1 ignore all three.
     */
    fun startPk() {
        when (pkRole.toInt()) {
            2 -> inviteRoleHandler?.onPkStarted(pkId, inviteLiveId, inviteUserId)
            3 -> beinviteRoleHandler?.onPkStarted(pkId, beinviteLiveId, beinviteUserId)
        }
    }

    fun pausePk() {
        when (pkRole.toInt()) {
            2 -> inviteRoleHandler?.onMatchFound(pkId, inviteLiveId, inviteUserId)
            3 -> beinviteRoleHandler?.onMatchFound(pkId, beinviteLiveId, beinviteUserId)
        }
    }

    fun stopPk() {
        when (pkRole.toInt()) {
            2 -> inviteRoleHandler?.onPkEnded(pkId, inviteLiveId, inviteUserId)
            3 -> beinviteRoleHandler?.onPkEnded(pkId, beinviteLiveId, beinviteUserId)
        }
    }

    /**
     * Switches to the viewer role before notifying, so the viewer handler is the one registered in
     * pkTypeFilters when the round starts.
     */
    fun beginPkRound(time: Long) {
        setPkRole(1)
        roleController?.onRoundChanged(time)
    }

    /**
     * Returns early for the current role so that the filters and SDK callback are not rebuilt
     * needlessly. The order matters: the stats tracker, then the notification filters, then the
     * SDK callback, all for the new role.
     */
    private fun setPkRole(role: Short) {
        if (pkRole == role) return
        pkRole = role
        updateStatsHolder(pkRole)
        applyPkTypeFilters(pkRole)
        updateSdkRole(pkRole)
    }

    /**
     * Moving between roles 2 and 3 keeps the existing tracker and its timings. Any other role
     * discards it.
     */
    private fun updateStatsHolder(role: Short) {
        statsHolder = if (role.toInt() == 2 || role.toInt() == 3) {
            statsHolder ?: PkTimeTracker()
        } else null
    }

    /**
     * Only one host handler's SDK callback is installed at a time. Viewer, idle and unset roles
     * clear it.
     */
    private fun updateSdkRole(role: Short) {
        when (role.toInt()) {
            2 -> liveRoomSdk?.setCallback(inviteRoleHandler?.sdk)
            3 -> liveRoomSdk?.setCallback(beinviteRoleHandler?.sdk)
            else -> liveRoomSdk?.setCallback(null)
        }
    }

    /**
     * resetState runs while the role objects are still wired up, so they see onPkEnd.
     * setPkRole(-1) then empties the filters and detaches the SDK callback, and resetFlags drops
     * listeners and queued main-thread posts and allows initPk again. streamSwitch is zeroed here
     * regardless of LiveRoomState.isActive.
     */
    fun releasePk() {
        resetState()
        setPkRole(-1)
        resetFlags()
        inviteRoleHandler?.onPunishStart()
        beinviteRoleHandler?.onPunishStart()
        roleController?.onPunishStart()
        streamSwitch = 0
    }

    private fun resetFlags() {
        initialized = false
        isLivePublish = false
        liveId = -1
        liveRoomSdk = null
        // Clearing listeners and then removing all queued messages means no listener callback that
        // is already posted runs after release.
        listeners.clear()
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun resetState() {
        pendingPushError = null
        remainTime = -1
        clearPkId()
        pkStatus = "pk_status_not_in_pk"
        pkType = 0
        inviteUserId = -1
        inviteLiveId = -1
        beinviteUserId = -1
        beinviteLiveId = -1
        opponentUserInfo = null
        selfUserInfo = null
        inviteRoleHandler?.onPkEnd()
        beinviteRoleHandler?.onPkEnd()
        roleController?.onPkEnd()
        pkFinished = false
        rankData = null
        starPk = false
        pkSyncState = 0
        // The stream switch survives a per-PK reset while the room is still active, so the next PK
        // in the same room keeps it.
        if (!LiveRoomState.isActive) {
            streamSwitch = 0
        }
    }

    private fun getActiveRole(): PkRoomCallback? {
        val role = pkRole
        return when (role.toInt()) {
            2 -> inviteRoleHandler
            3 -> beinviteRoleHandler
            else -> null
        }
    }

    fun addListener(listener: PkRoleListener) {
        listeners.add(listener)
    }

    /**
     * When called on the main thread, the posted onPkEnd calls run only after this method returns,
     * by which point resetState has cleared the ids. Listeners should therefore read from the
     * bean, which is null when it comes from setPushEnabled. The role drops back to 0 or 1 so that
     * the next invite is routed correctly.
     */
    private fun dispatchNotify(bean: PkNotifyBean?) {
        for (listener in listeners) {
            mainHandler.post { listener.onPkEnd(bean) }
        }
        setPkRole((if (!isLivePublish) 1 else 0).toShort())
        resetState()
    }

    val pkIdSafe: String
        get() = pkId

    val pkIdIfStarted: String
        get() = if (pkStatus == "pk_status_start") pkId else ""

    val isPkStarted: Boolean
        get() = pkStatus == "pk_status_start"

    /**
     * pk_status_stop and pk_status_not_in_pk are the only values treated as inactive here.
     */
    val isPkActive: Boolean
        get() = pkStatus == "pk_status_init" ||
                pkStatus == "pk_status_confirm" ||
                pkStatus == "pk_status_start" ||
                pkStatus == "pk_status_punish"

    val isLiveSwitchOn: Boolean
        get() = streamSwitch == 1

    fun getBeinviteUserId(): Long = beinviteUserId

    fun getBeinviteLiveId(): Long = beinviteLiveId

    fun getInviteUserId(): Long = inviteUserId

    fun getInviteLiveId(): Long = inviteLiveId

    /**
     * If this room is the inviter's room, the peer is the invited user; otherwise the inviter is
     * the peer.
     */
    fun getPeerUserId(): Long {
        return if (liveId == inviteLiveId) beinviteUserId else inviteUserId
    }

    fun getPeerUserInfo(): UserInfo? {
        // selfUserInfo holds the invited side's data, so an inviting room gets it as its peer.
        return if (liveId == inviteLiveId) selfUserInfo else opponentUserInfo
    }

    fun getPeerLiveId(): Long {
        if (isLiveSwitchOn) {
            return if (liveId == inviteLiveId) inviteUserId else beinviteUserId
        }
        return inviteUserId
    }

    /**
     * With the switch on, this returns the room on this client's side of the PK; otherwise it
     * always returns the inviter's room. For example, liveId 7 with inviteLiveId 5 and
     * beinviteLiveId 7 gives 7.
     */
    fun getOwnLiveId(): Long {
        if (isLiveSwitchOn) {
            return if (liveId != inviteLiveId) beinviteLiveId else inviteLiveId
        }
        return inviteLiveId
    }

    fun getOpponentLiveId(): Long {
        if (isLiveSwitchOn) {
            return if (getOwnLiveId() == inviteLiveId) beinviteUserId else inviteUserId
        }
        return beinviteUserId
    }

    /**
     * This is the mirror of getOwnLiveId when the switch is on. For example, an own room of 7 with
     * inviteLiveId 5 gives 5; with the switch off it always gives beinviteLiveId.
     */
    fun getOpponentRoomId(): Long {
        if (isLiveSwitchOn) {
            return if (getOwnLiveId() == inviteLiveId) beinviteLiveId else inviteLiveId
        }
        return beinviteLiveId
    }

    /**
     * Writes liveId onto the stored UserInfo object itself, so later readers of that same object
     * see the assigned room id.
     */
    fun getOpponentUserInfoForLive(): UserInfo? {
        if (isLiveSwitchOn) {
            return if (getOwnLiveId() == inviteLiveId) {
                opponentUserInfo?.also { it.liveId = inviteLiveId }
            } else {
                selfUserInfo?.also { it.liveId = beinviteLiveId }
            }
        }
        return opponentUserInfo?.also { it.liveId = inviteLiveId }
    }

    /**
     * Uses the same side selection as getOpponentUserInfoForLive with the fields swapped, and it
     * also writes liveId onto the stored object.
     */
    fun getSelfUserInfoForLive(): UserInfo? {
        if (isLiveSwitchOn) {
            return if (getOwnLiveId() == inviteLiveId) {
                selfUserInfo?.also { it.liveId = beinviteLiveId }
            } else {
                opponentUserInfo?.also { it.liveId = inviteLiveId }
            }
        }
        return selfUserInfo?.also { it.liveId = beinviteLiveId }
    }

    fun isPkTypeOne(): Boolean = pkType == 1

    fun isSelfLiveOpponent(): Boolean = liveId == inviteLiveId

    fun getPkStatus(): String = pkStatus

    /**
     * Every numeric value is stringified, so unset ids appear as "-1". The map is new on each
     * call, which lets callers add keys.
     */
    fun buildLogMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map.put("pk_id", pkId)
        map.put("invite_user_id", inviteUserId.toString())
        map.put("invite_room_id", inviteLiveId.toString())
        map.put("beinvite_user_id", beinviteUserId.toString())
        map.put("beinvite_room_id", beinviteLiveId.toString())
        map.put("pk_state", pkStatus)
        map.put("pk_role", pkRole.toString())
        map.put("live_id", liveId.toString())
        map.put("isLivePublish", isLivePublish.toString())
        map.put("pk_type", pkType.toString())
        return map
    }

    /**
     * Adds the network type and, only for host roles, the tracker's timing entries.
     */
    private fun buildReportMap(): Map<String, Any?> {
        val map = buildLogMap()
        map["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
        statsHolder?.let { map.putAll(it.toMap()) }
        return map
    }

    /**
     * Must run before the state reset in onFinish, because it reads pkId, the ids and statsHolder,
     * all of which the reset clears.
     */
    private fun sendPkEndReport() {
        val map = PkManager.instance.buildReportMap()
        EventLogger.getInstance().logEvent("live_entertainment", "pk_end", "popular_live", map)
    }

    /**
     * Buckets the remaining time, and both bounds are inclusive with the first match winning. For
     * example, 5000 and 6000 give interval_end_3_6, 8000 gives interval_end_6_10, while 2000,
     * 12000 or an unset -1 give interval_end_big. Any exception while reporting is caught and
     * printed so that error tracking never propagates a failure.
     */
    fun trackPkError(errCode: String, errorMsg: String) {
        try {
            val map = buildLogMap()
            map["message"] = errorMsg
            val laveTime = remainTime
            map["laveTime"] = laveTime.toString()
            val sixSeconds: Long = 6000
            map["pk_end_interval"] = when {
                3000 <= laveTime && sixSeconds >= laveTime -> "interval_end_3_6"
                sixSeconds <= laveTime && 10000 >= laveTime -> "interval_end_6_10"
                else -> "interval_end_big"
            }
            AppRouter.reportErrorWithDetail(errCode, "$errCode-$errorMsg", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike isPkActive, punish counts only while more than 3000 ms remain. For example, punish
     * with remainTime 2500 returns false.
     */
    val isPkWaiting: Boolean
        get() = pkStatus == "pk_status_init" ||
                pkStatus == "pk_status_confirm" ||
                pkStatus == "pk_status_start" ||
                (pkStatus == "pk_status_punish" && remainTime > 3000)

    /** The punish sticker panel opens while the PK waits on its result or its punishment (as isPkWaiting). */
    fun canShowPunishSticker(): Boolean = isPkWaiting

    /**
     * Stores 0 when clearing, 1 when uid matches the room creator's numeric uid, and 2 otherwise.
     * A missing or non-numeric creatorUid also gives 2. For example, creatorUid "123" with uid 123
     * gives 1, and uid 456 gives 2.
     */
    fun updateStreamType(uid: Long, clear: Boolean) {
        val state: Int
        if (clear) {
            state = 0
        } else {
            val creatorUid = LiveRoomState.creatorUid
            val number: Long? = creatorUid?.toLongOrNull()
            if (number == null) {
                state = 2
            } else if (uid == number) {
                state = 1
            } else {
                state = 2
            }
        }
        pkSyncState = state
    }

    fun logPk(tag: String = "live_pk", message: String = "", vararg objests: Any?) {
        // Each line carries a snapshot of the current PK state ahead of the message.
        val map = buildLogMap()
        val builder = StringBuilder()
        builder.append("pkValueMap:").append(map)
        builder.append(",")
        builder.append("message:")
        // With no args, message is appended as is, so a literal '%' does not reach
        // String.format.
        if (objests.isEmpty()) {
            builder.append(message)
        } else {
            builder.append(String.format(message, *objests))
        }
        AppLogger.info(tag, builder.toString())
    }

    /**
     * The default arguments are read from the singleton when the call is made. The stored inviter
     * and invited user ids decide which side userId belongs to.
     */
    fun sendPkError(
        errorCode: Int,
        userId: Long,
        pkid: String = PkManager.instance.pkIdSafe,
        inviteLiveId: Long = PkManager.instance.inviteLiveId,
        beInviteLiveId: Long = PkManager.instance.beinviteLiveId,
        attachInfo: String = ""
    ) {
        val error = createPkError(errorCode, userId, pkid, inviteLiveId, beInviteLiveId, inviteUserId, beinviteUserId, attachInfo)
        if (pushNow) {
            pushPkException(error)
        } else {
            pendingPushError = error
        }
    }

    private fun createPkError(
        errorCode: Int,
        userId: Long,
        pkid: String,
        inviteLiveId: Long,
        beInviteLiveId: Long,
        inviteUid: Long,
        beinviteUid: Long,
        attachInfo: String
    ): PkPushError {
        // "from" marks the inviter and "to" the invited user, with the inviter checked first. Any
        // other userId gets an empty tag.
        val sourceTag = if (userId == inviteUid) "from" else if (userId == beinviteUid) "to" else ""
        return PkPushError(errorCode, sourceTag, pkid, inviteLiveId, beInviteLiveId, attachInfo)
    }

    /**
     * The server reply and any error are only logged, and there is no retry.
     */
    private fun pushPkException(error: PkPushError) {
        LogUtils.warn("send_pk_pushPkException", error.toString())
        logPk(message = "pushPkException:$error")
        RoomTaskHolder.getTaskConfig()?.reportPkError(
            error.pkid,
            error.inviteLiveId,
            error.beInviteLiveId,
            error.errorCode,
            error.sourceTag,
            error.attachInfo,
            object : ResponseHandler<CommonRes>() {
                override fun onResponse(res: CommonRes?) {
                    LogUtils.warn("send_pk_exception_response", (res?.retCode)?.toString() ?: "null")
                }

                override fun onError(i: Int, s: String) {
                    LogUtils.warn("send_pk_exception_error", i.toString())
                }
            }
        )
    }

    /**
     * Enabling flushes a parked error and then ends the PK locally through dispatchNotify(null).
     * Enabling with nothing parked, or disabling, only changes the flag.
     */
    fun setPushEnabled(enabled: Boolean) {
        pushNow = enabled
        if (pushNow) {
            val pending = pendingPushError
            if (pending != null) {
                pushPkException(pending)
                pendingPushError = null
                dispatchNotify(null)
            }
        }
    }

    /**
     * Being an inner class lets it write the manager's fields directly. State changes happen on
     * the calling thread, and only listener calls are posted to the main thread.
     */
    inner class PkEventDispatcher : PkNotifyListener {

        /**
         * Listeners hear onPkFailed, and then the role and per-PK state are reset just as at the
         * end of a PK.
         */
        override fun onException(e: LivePkException) {
            LogUtils.warn("send_pk_exception", e.errorCode.toString())
            for (listener in listeners) { mainHandler.post { listener.onPkFailed(e) } }
            setPkRole((if (!isLivePublish) 1 else 0).toShort())
            resetState()
        }

        override fun onStatusChanged(initConsumer: PkRefreshListener) {
            for (listener in listeners) { mainHandler.post { listener.onPkCallback(initConsumer) } }
        }

        /**
         * The ids and user data are copied only for statuses other than not_in_pk. Both user infos
         * must then be present, since the !! throws otherwise. A null pk_status leaves the state
         * unchanged, but it still builds the bean through transformerPkStatus because
         * TextUtils.equals returns false. Top ranks are parsed only in punish.
         */
        override fun onStatusLoaded(pkStatus: GetPkStatusRes) {
            var ranks: ArrayList<PkNotifyBean.TopRank>? = null
            if (pkStatus.pk_status != null) {
                this@PkManager.pkStatus = pkStatus.pk_status
                if (!TextUtils.equals(pkStatus.pk_status, "pk_status_not_in_pk")) {
                    pkId = pkStatus.pk_id
                    inviteLiveId = pkStatus.invite_live_id
                    inviteUserId = pkStatus.invite_user_info?.uid!!
                    opponentUserInfo = pkStatus.invite_user_info
                    beinviteLiveId = pkStatus.beinvite_live_id
                    beinviteUserId = pkStatus.beinvite_user_info?.uid!!
                    selfUserInfo = pkStatus.beinvite_user_info
                    setPkType(pkStatus.pk_type)
                    setStreamSwitch(pkStatus.streamSwitch)
                }
                if (TextUtils.equals(pkStatus.pk_status, "pk_status_punish")) {
                    ranks = parseTopRanks(pkStatus.rank_data)
                }
            }

            val bean = if (!TextUtils.equals(pkStatus.pk_status, "pk_status_not_in_pk")) {
                PkNotifyBean().transformerPkStatus(pkStatus)
            } else {
                PkNotifyBean()
            }

            for (listener in listeners) { mainHandler.post { listener.onPkMessage(bean) } }
            if (ranks != null) {
                dispatchTopRanks(ranks, null)
            }
        }

        /**
         * Only an update with pkType 1 adopts its pkId and type, while every update is forwarded
         * to listeners.
         */
        override fun onUpdate(data: PkNotifyBean) {
            if (data.pkType == 1) {
                pkId = data.pkId
                setPkType(data.pkType)
            }
            for (listener in listeners) {
                mainHandler.post { listener.onPkUserUpdate(data.inviteUserInfo, data.pkType) }
            }
        }

        /**
         * Sets the status to pk_status_init. An empty pkStreamType is filled with a default before
         * listeners see the bean.
         */
        override fun onReject(notifyBean: PkNotifyBean) {
            pkStatus = "pk_status_init"
            pkId = notifyBean.pkId
            inviteLiveId = notifyBean.inviteLiveId
            beinviteLiveId = notifyBean.beinviteLiveId
            inviteUserId = notifyBean.inviteUserId
            beinviteUserId = notifyBean.beinviteUserId
            setPkType(notifyBean.pkType)
            if (TextUtils.isEmpty(notifyBean.pkStreamType)) {
                notifyBean.pkStreamType = "3T"
            }
            for (listener in listeners) { mainHandler.post { listener.onPkException(notifyBean) } }
        }

        /**
         * Moves to pk_status_confirm and keeps the bean so that onReady can hand it on later.
         */
        override fun onCancel(notifyBean: PkNotifyBean) {
            pkStatus = "pk_status_confirm"
            pkNotifyBean = notifyBean
            pkId = notifyBean.pkId
            setPkType(notifyBean.pkType)
            inviteLiveId = notifyBean.inviteLiveId
            inviteUserId = notifyBean.inviteUserId
            opponentUserInfo = notifyBean.inviteUserInfo
            beinviteLiveId = notifyBean.beinviteLiveId
            beinviteUserId = notifyBean.beinviteUserId
            selfUserInfo = notifyBean.beinviteUserInfo
            for (listener in listeners) { mainHandler.post { listener.onPkExited() } }
        }

        /**
         * Starts the timing only when a tracker exists, which is only in roles 2 and 3.
         */
        override fun onReady() {
            pkStatus = "pk_status_start"
            stats?.markStart()
            for (listener in listeners) { mainHandler.post { listener.onPkPrepare(pkNotifyBean) } }
        }

        override fun onStart(notifyBean: PkNotifyBean) {
            pkStatus = "pk_status_start"
            pkId = notifyBean.pkId
            inviteLiveId = notifyBean.inviteLiveId
            inviteUserId = notifyBean.inviteUserId
            opponentUserInfo = notifyBean.inviteUserInfo
            beinviteLiveId = notifyBean.beinviteLiveId
            beinviteUserId = notifyBean.beinviteUserId
            selfUserInfo = notifyBean.beinviteUserInfo
            setPkType(notifyBean.pkType)
            setStreamSwitch(notifyBean.streamSwitch)
            for (listener in listeners) { mainHandler.post { listener.onPkPrepare(notifyBean) } }
        }

        override fun onInvite(bean: PkNotifyBean) {
            for (listener in listeners) { mainHandler.post { listener.onPkRequest(bean) } }
        }

        override fun onAccept(starData: PkNotifyBean) {
            for (listener in listeners) {
                mainHandler.post {
                    listener.onPkScoreChanged(
                        starData.addGiftStar,
                        starData.giftReceiverUid,
                        starData.inviteuUserStars,
                        starData.beinviteUserStars
                    )
                }
            }
        }

        /**
         * Moves to pk_status_punish, which isPkWaiting then limits by remainTime.
         */
        override fun onRefuse(pkResult: PkNotifyBean) {
            pkStatus = "pk_status_punish"
            for (listener in listeners) {
                mainHandler.post {
                    listener.onPkRoundChanged(
                        pkResult.winUid,
                        pkResult.inviteuUserStars,
                        pkResult.beinviteUserStars,
                        pkResult.isTie
                    )
                }
            }
        }

        override fun onPunish(topGiftData: PkNotifyBean) {
            dispatchTopRanks(parseTopRanks(topGiftData.topRankData), topGiftData.divisionData)
        }

        /**
         * The report goes out first, because dispatchNotify resets the ids and tracker that it
         * reads.
         */
        override fun onFinish(pkEndBean: PkNotifyBean) {
            sendPkEndReport()
            dispatchNotify(pkEndBean)
        }

        /**
         * Only sets the status to stop and notifies listeners, and the ids stay until the next
         * reset.
         */
        override fun onEnd() {
            notifyPkStop()
        }

        override fun onTimeout() {
            for (listener in listeners) { mainHandler.post { listener.onPkCancelled() } }
        }

        private fun notifyPkStop() {
            pkStatus = "pk_status_stop"
            for (listener in listeners) {
                mainHandler.post { listener.onPkCallback() }
            }
        }

        /**
         * Orders the first two entries so that the one for the inviter's room comes first. For
         * example, [{liveId 9}, {liveId 5}] with inviteLiveId 5 becomes [5, 9]. Fewer than two
         * entries, or unparsable JSON, yield an empty list, and entries after the second are
         * ignored.
         */
        private fun parseTopRanks(rawJson: String?): ArrayList<PkNotifyBean.TopRank> {
            val result = ArrayList<PkNotifyBean.TopRank>(2)
            val rankList = JsonUtils.fromJsonList(rawJson, PkNotifyBean.TopRank::class.java)
            if (rankList != null && rankList.size >= 2) {
                val first = rankList[0]
                val second = rankList[1]
                if (first.liveId == PkManager.instance.getInviteLiveId()) {
                    result.add(first)
                    result.add(second)
                } else {
                    result.add(second)
                    result.add(first)
                }
            }
            return result
        }

        /**
         * Lists with fewer than two entries are dropped without notifying anyone.
         */
        private fun dispatchTopRanks(list: ArrayList<PkNotifyBean.TopRank>, s: String?) {
            if (list.size >= 2) {
                for (listener in listeners) {
                    mainHandler.post { listener.onPkTopRankChanged(list[0], list[1], s) }
                }
            }
        }
    }

    companion object {
        /**
         * Created on first access under a lock, so every caller shares one manager.
         */
        val instance: PkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PkManager() }
    }

    class PkPushError(
        val errorCode: Int,
        val sourceTag: String,
        val pkid: String,
        val inviteLiveId: Long,
        val beInviteLiveId: Long,
        val attachInfo: String
    ) {
        /**
         * Two errors are equal when all six fields match; hashCode combines the same fields with
         * the usual multiplier of 31.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PkPushError) return false
            return errorCode == other.errorCode &&
                    sourceTag == other.sourceTag &&
                    pkid == other.pkid &&
                    inviteLiveId == other.inviteLiveId &&
                    beInviteLiveId == other.beInviteLiveId &&
                    attachInfo == other.attachInfo
        }

        override fun hashCode(): Int {
            var result = errorCode
            result = 31 * result + sourceTag.hashCode()
            result = 31 * result + pkid.hashCode()
            result = 31 * result + inviteLiveId.hashCode()
            result = 31 * result + beInviteLiveId.hashCode()
            result = 31 * result + attachInfo.hashCode()
            return result
        }

        override fun toString(): String {
            return "WaitePushError(errorCode=$errorCode, sourceTag=$sourceTag, pkid=$pkid, inviteLiveId=$inviteLiveId, beInviteLiveId=$beInviteLiveId, attachInfo=$attachInfo)"
        }
    }
}
