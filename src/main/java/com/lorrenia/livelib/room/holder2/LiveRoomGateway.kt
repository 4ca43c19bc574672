/*
 * Receives live-room push events through the base room server's callbacks and turns them into
 * integer-coded android Message objects for roomHandler, plus listener events for messageListener.
 * Along the way it drops events that the current user caused and updates the shared LiveRoomState
 * singleton. Control starts in startServer, which creates the SMGatewayClient. onRoomLogin then
 * triggers joinRoom; a successful join starts the heartbeat and sync, while some server errors
 * schedule up to two rejoins. Connection progress is pushed as an enabled/connected/active triple
 * to both stateListener and the global GatewayState. switchRoom rejoins under a new room id, and
 * the leave methods stop heartbeat and sync, ask the server to leave only when joined, then stop
 * or close the server.
 */
package com.lorrenia.livelib.room.holder2

import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.log.AppLogger
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveAnchorTaskBean
import com.lorrenia.livelib.bean.LiveExitBean
import com.lorrenia.livelib.bean.LiveFinishInfoModel
import com.lorrenia.livelib.bean.LiveLyricNotifyBean
import com.lorrenia.livelib.bean.LivePkAnchorSticker
import com.lorrenia.livelib.bean.LivePkSegmentData
import com.lorrenia.livelib.bean.LiveRoomDebugBean
import com.lorrenia.livelib.bean.LiveRoomIncrExpBean
import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.livelib.event.LiveSceneEvent
import com.lorrenia.livelib.room.LiveRoomLoader
import com.lorrenia.livelib.room.delegate.LiveRoomGatewayDelegate
import com.lorrenia.livelib.room.sdk.LiveCallModel
import com.lorrenia.livelib.signal.MessageCallback
import com.lorrenia.livelib.utils.syncServerTime
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.online.bean.GuardianBean
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand
import com.lorrenia.quasato.online.smgateway.bean.commonmsg.CommonMessage
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomBarrage
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import com.lorrenia.quasato.online.smgateway.bean.response.LeaveRoomRes
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse
import com.lorrenia.quasato.online.smgateway.base.BaseRoomGateway
import com.lorrenia.quasato.online.smgateway.base.GatewayCallback
import com.lorrenia.quasato.online.smgateway.base.GatewayError
import com.lorrenia.quasato.online.smgateway.base.SMGatewayClient
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
import com.lorrenia.quasato.online.smgateway.server.BaseRoomServer
import com.lorrenia.quasato.online.smgateway.GatewayState
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.AnchorLevelModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * roomHandler is the sink for every sendMessage call. Once stopServer nulls it, every later
 * dispatch is silently dropped.
 */
class LiveRoomGateway(roomId: Long,
                      private var roomHandler: MessageCallback?) : BaseRoomServer(roomId) {

    /**
     * Set when login succeeds. Join reports use elapsedRealtime minus this value as cost_time. If
     * no login has happened yet it is 0, and cost_time is then the raw uptime.
     */
    private var loginTime: Long = 0

    /**
     * These two fields throttle the unstable-network notice in handleNetworkStatus. Example: at
     * first both are 0, so the notice shows and the interval becomes 60000. A repeat within 60 s
     * is dropped. The next one after that shows and raises the interval to 120000.
     */
    private var lastUnstableTime: Long = 0
    private var unstableIntervalMs: Long = 0

    /**
     * Reset on login success and incremented on each onError. It only appears in log lines.
     */
    private var retryConnectCount: Int = 0
    /**
     * Caps automatic rejoins for join errors -1, -2 and -3 at two. It is reset on join success,
     * onError and resetGateway.
     */
    private var joinRetryCount: Int = 0

    /**
     * True only between a successful join and the next onError. It decides whether the leave
     * methods send a leave request, and switchRoom reports it as the prior connection state. The
     * leave methods do not clear it.
     */
    private var joined: Boolean = false

    /**
     * Created lazily by addDisposable. It holds the join subscription and any scheduled rejoin.
     * disposeRetry disposes it and nulls it, so the next add starts a fresh container; RxJava
     * disposes anything added to a container that is already disposed.
     */
    private var retryDisposable: CompositeDisposable? = null

    /**
     * Created by startServer and nulled by stopServer. Every gateway call uses ?. and does nothing
     * while it is null.
     */
    var gateway: SMGatewayClient? = null
        private set

    private var stateListener: StateListener? = null
    private var debugListener: LiveRoomGatewayDelegate.DebugInfoListener? = null
    private var messageListener: LiveRoomGatewayDelegate.EventListener? = null
    /**
     * Chooses 6001 (first join) or 6002 (rejoin) after a successful join, and is reported as
     * first_join. switchRoom and resetGateway set it back to true.
     */
    private var firstJoin = true

    /**
     * Holds the roomType passed to startServer and stays -1 until then. It is read through
     * roomType2, not through the overridden roomType.
     */
    private var startRoomType = -1

    private val TAG = "LiveRoomServer"

    fun setRoomHandler(roomHandler: MessageCallback?) {
        this.roomHandler = roomHandler
    }

    fun setMessageListener(listener: LiveRoomGatewayDelegate.EventListener?) {
        messageListener = listener
    }

    fun setStateListener(listener: StateListener?) {
        stateListener = listener
    }

    fun setDebugListener(listener: LiveRoomGatewayDelegate.DebugInfoListener?) {
        debugListener = listener
    }

    /**
     * Requires startServer to have run first. The !! throws NullPointerException while gateway is
     * null, for example after stopServer.
     */
    override fun createSyncRequestHandler(): BaseRoomGateway {
        return gateway!!
    }

    /**
     * The client is assigned before the base start runs, so gateway is non-null from then on for
     * anything the base start calls back into.
     */
    override fun startServer(host: String, port: Int, roomType: Int) {
        gateway = SMGatewayClient()
        this.startRoomType = roomType
        super.startServer(host, port, roomType)
    }

    override val clientVersion: Int get() {
        return 0
    }

    /**
     * Clears the handler, client and message listener so that late callbacks dispatch nothing.
     * stateListener and debugListener are kept.
     */
    override fun stopServer() {
        super.stopServer()
        roomHandler = null
        gateway = null
        messageListener = null
    }

    fun clearMessageListener() {
        this.messageListener = null
    }

    /**
     * The base handler runs first. A prop sent by the current user ends here without any dispatch.
     */
    override fun onProp(propMsg: IncrSyncRoomProp) {
        super.onProp(propMsg)

        //最重要的一个逻辑判断，去掉自己点送的内容
        if (propMsg.fromUid == StringUtils.toLong(UserManager.currentUserId)) {//来自自己，不做显示
            return
        }

        // Code 2004 is sent only when lucky-box info exists and its boxId is non-zero. The
        // listener event 1005 below is sent for every prop from another user.
        if (propMsg.luckyBoxInfo != null && propMsg.luckyBoxInfo!!.boxId != 0) {
            sendMessage(2004, obj = propMsg.playGift)
        }
        // A listener exception is caught and only logged, so one failing listener cannot break the
        // gateway callback.
        try {
            messageListener?.onEvent(1005, propMsg.playGift, LiveRoomState.instance.creatorName)
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "MSG_ROOM_CHAT_GIFT_HINT type add queue error!")
        }

    }

    override fun onQueueUsersChanged(userList: List<UserInfo>) {
        sendMessage(86, obj = userList)
    }

    /**
     * Gifts from other users produce 2004, a state increment, 13 and 80, plus listener event 1005.
     * The star counters further down are updated for every gift, including the user's own.
     */
    override fun onGift(giftMsg: IncrSyncRoomGift) {
        super.onGift(giftMsg)
        if (AppConfig.isDebug()) {
            LogUtils.debug(TAG, "fromUser=" + JsonUtils.toJson(giftMsg.fromUser)
                    + "; toUser=" + JsonUtils.toJson(giftMsg.toUser))
        }

        //拿到消息先判断是否自己打赏的
        if (giftMsg.fromUser.uid != StringUtils.toLong(UserManager.currentUserId)) {//不是自己打赏的,走以下流程
            sendMessage(2004, obj = giftMsg.playGift)
            val playGift = giftMsg.playGift
            if (playGift != null && playGift.gift != null) {
                // Each gift counts per unit. Example: starlight 10, gold 5 and count 3 add 30
                // through addDuration and 15 through addElapsedMillis.
                LiveRoomState.instance.addDuration((playGift.gift.starlight * playGift.count).toLong())
                LiveRoomState.instance.addElapsedMillis((playGift.gift.gold * playGift.count).toLong())
            }
            sendMessage(13)
            sendMessage(80, obj = giftMsg.fromUser)
            try {
                messageListener?.onEvent(1005, giftMsg.playGift, LiveRoomState.instance.creatorName)
            } catch (e: Exception) {
                LogUtils.verbose(TAG, "MSG_ROOM_CHAT_GIFT_HINT type add queue error!")
            }

        }


        // This runs for all senders. starlight times count goes to the free or the paid star
        // counter depending on isFreeGift. Example: count 2 of a paid gift with starlight 50 adds
        // 100 to the paid count. The gift count is bumped in both cases.
        val pg = giftMsg.playGift
        if (pg != null) {
            if (pg.gift != null) {
                if (!pg.gift.isFreeGift()) {
                    pg.let {
                        LiveRoomState.instance.liveModel?.updatePayStarCount(it.count * pg.gift.starlight)
                    }
                } else {
                    pg.let {
                        LiveRoomState.instance.liveModel?.updateFreeStarCount(it.count * pg.gift.starlight)
                    }
                }
                LiveRoomState.instance.liveModel?.updateGiftCount()
            }
        }

    }

    override fun onUsersEntered(userList: List<UserInfo>) {
        // sendMessage sits inside the try as well, so an exception from the handler is also
        // swallowed and logged.
        try {
            sendMessage(2, obj = userList)
            messageListener?.onEvent(2, userList, LiveRoomState.instance.liveId, LiveRoomState.instance.creatorUid, true)
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "MSG_ROOM_USER_ENTER type add queue error!")
        }

    }

    override fun onUsersLeft(userList: List<UserInfo>) {
        sendMessage(19, obj = userList)
    }

    /**
     * The index is shifted down by one only when the sync version is 0 and the index is positive.
     * Example: index 3 becomes 2, while index 0 stays 0. The same value is sent as arg1 of code 10
     * and stored as roomRole.
     */
    override fun onQueueUpdated(userList: List<UserInfo>, index: Int) {
        var indexTemp = index
        if (this.getSyncVersion() == 0 && indexTemp > 0) {
            indexTemp--
        }
        sendMessage(10, indexTemp, 0, userList)
        LiveRoomState.instance.roomRole = indexTemp
    }

    override fun onSystemCommand(systemCommand: SystemCommand) {
        super.onSystemCommand(systemCommand)
        // Type 1 matters only when it names the current user, which the log labels a duplicate
        // login. Code 16 is sent, then the room is closed locally, because notify is false and no
        // leave request goes to the server.
        if (systemCommand.type == 1) {
            val uid = systemCommand.uid
            val currentUserId = UserManager.currentUserId
            if (currentUserId != null && uid == currentUserId.toLong()) {
                LiveActionTracker.INSTANCE.track("gateway",
                        "gateway_OnSystemCommand", "error=" + systemCommand.type)
                LogUtils.debug(TAG, "onSystemCommand DUPLICATE_LOGIN")
                sendMessage(16)
                leaveRoomAndNotify(false)
            }
        }
    }

    override fun onRoomGiftMessage(roomMessageCommand: RoomMessageCommand) {
        LogUtils.debug(TAG, "onRoomPowerInfoCommand roomMessageCommand$roomMessageCommand")
    }

    override fun onRoomMessage(roomMessageCommand: RoomMessageCommand) {
        super.onRoomMessage(roomMessageCommand)
        try {
            // The listener receives user id 0 when no user is logged in.
            val userId = UserManager.currentUserId?.toLong() ?: 0
            messageListener?.onEvent(1002, roomMessageCommand, userId)
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "MSG_ROOM_CHAT_RECEIVE type add queue error!")
        }

        LiveRoomState.instance.liveModel?.updateCommentCount()
        // The sender's user info is cached only when the message carries a user whose
        // profile_image is empty.
        if (roomMessageCommand.userInfo != null && TextUtils.isEmpty(roomMessageCommand.userInfo.profile_image)) {
            UserInfoCache.getInstance().cacheUserInfo(roomMessageCommand.userInfo)
        }
    }

    override fun onRoomLike(roomMessageCommand: RoomMessageCommand) {
        super.onRoomLike(roomMessageCommand)
        // Only notify type 0 produces code 11.
        if (roomMessageCommand.roomUserNotifyType == 0) {
            sendMessage(11)
        }
    }

    /**
     * 當前房間  主持人 相關消息
     */
    override fun onRoomEnter(roomMessageCommand: RoomMessageCommand) {
        super.onRoomEnter(roomMessageCommand)
        // The dispatch depends on tinyType; any tinyType not listed is ignored after the base
        // handler.
        when (roomMessageCommand.tinyType) {
            1//直播间被关闭
            -> {
                // A close notice is accepted only from the broadcaster and never from the current
                // user. broadcasterId is 0 when creatorUid is null, and then only fromUid 0
                // passes.
                val currentUserId = UserManager.currentUserId
                if (currentUserId != null && roomMessageCommand.fromUid == currentUserId.toLong()) {
                    return
                }
                if (roomMessageCommand.fromUid != this.broadcasterId) {
                    return
                }
                if (!TextUtils.isEmpty(roomMessageCommand.tinyContent)) {
                    try {
                        // With a parsed exit bean, a banned exit sends 4002, and any other exit
                        // gets finish info from sysExtra and sends 6004. The return skips the
                        // fallback below.
                        val exitBean = JsonUtils.fromJsonOrNull(roomMessageCommand.tinyContent, LiveExitBean::class.java)
                        if (exitBean != null) {
                            LiveActionTracker.INSTANCE.track("gateway",
                                    "gateway_live_end", "error=" + exitBean.code, "banned=" + exitBean.banned)
                            if (exitBean.banned) {
                                sendMessage(4002, obj = exitBean)
                            } else {
                                exitBean.finishInfo = JsonUtils.fromJsonOrNull(roomMessageCommand.sysExtra, LiveFinishInfoModel::class.java)
                                sendMessage(6004, obj = exitBean)
                            }
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Fallback for empty content, a failed parse or a thrown exception. It still sends
                // 6004, with a bare LiveExitBean carrying only the finish info from sysExtra.
                LiveActionTracker.INSTANCE.track("gateway", "gateway_live_end")
                sendMessage(6004, obj = LiveExitBean(finishInfo =
                        JsonUtils.fromJsonOrNull(roomMessageCommand.sysExtra, LiveFinishInfoModel::class.java)))
            }
            2//网络状态
            -> handleNetworkStatus(roomMessageCommand)

            3//关注
            -> try {
                // The current user's own follow is skipped by comparing its id with fromUid as
                // strings.
                if (TextUtils.equals(UserManager.currentUserId, (roomMessageCommand.fromUid).toString())) {
                    return
                }
                messageListener?.onEvent(1004, roomMessageCommand, LiveRoomState.instance.creatorName)
            } catch (e: Exception) {
                LogUtils.verbose(TAG, "MSG_ROOM_CHAT_FOLLOW type add queue error!")
            }

            4//分享
            -> try {
                // A share goes to both sinks, as listener event 1003 and handler code 1003.
                messageListener?.onEvent(1003, roomMessageCommand)
                sendMessage(1003, obj = roomMessageCommand)
            } catch (e: Exception) {
                LogUtils.verbose(TAG, "MSG_ROOM_CHAT_SHARE type add queue error!")
            }

            6//连麦
            -> {
                val userId = UserManager.currentUserId
                LogUtils.error(TAG, "LiveCallModel=$roomMessageCommand, UserId=$userId")
                // The user's own call message is ignored. For any other sender, code 3018 is sent
                // only when tinyContent parses to a LiveCallModel.
                if (TextUtils.equals(userId, roomMessageCommand.fromUid.toString())) {
                    return
                }
                val model = JsonUtils.fromJsonOrNull(roomMessageCommand.tinyContent, LiveCallModel::class.java)//接收端
                if (model != null)
                    sendMessage(3018, obj = model)
            }
            7//连麦心跳
            -> {
                LogUtils.warn(TAG, "LIVE_CALL_HEARTBEAT uid : " + roomMessageCommand.fromUid)
                // The heartbeat is forwarded as code 32 carrying the sender uid, with no
                // filtering.
                sendMessage(32, obj = roomMessageCommand.fromUid)
            }
            8//禁言
            -> {
                // The current user's own message and an empty payload are ignored. Otherwise the
                // whole command goes out as code 2008.
                val currentUserId = UserManager.currentUserId
                if (currentUserId != null && roomMessageCommand.fromUid == currentUserId.toLong()) {
                    return
                }
                if (TextUtils.isEmpty(roomMessageCommand.tinyContent)){
                    return
                }
                sendMessage(2008, obj = roomMessageCommand)
            }
            9//通用消息
            -> {
                if (TextUtils.isEmpty(roomMessageCommand.tinyContent)){
                    return
                }

                val commonMessage = JsonUtils.fromJsonOrNull(roomMessageCommand.tinyContent, CommonMessage::class.java)
                if (commonMessage != null){
                    // Subtype 1 is forwarded only while isRoomModeOne holds. Subtypes 2 and 3 are
                    // always forwarded, and any other subtype is dropped.
                    when(commonMessage.subtype){
                        1  -> if (LiveRoomState.instance.isRoomModeOne)
                            sendMessage(64, obj = roomMessageCommand)
                        2  -> sendMessage(65, obj = roomMessageCommand)
                        3  -> sendMessage(66, obj = roomMessageCommand)
                    }
                }
            }

            10//连线PK通知
            -> if (!TextUtils.isEmpty(roomMessageCommand.tinyContent)) {
                // A failed parse still sends code 74, with a null obj. The field-change path for
                // the same bean drops a null instead.
                sendMessage(74,
                        obj = JsonUtils.fromJsonOrNull<PkNotifyBean>(roomMessageCommand.tinyContent, PkNotifyBean::class.java))
            }
            11 //调试信息
            -> handleDebugInfo(roomMessageCommand)
        }
    }

    override fun onBroadcastAnnouncement(command: BroadcastAnnouncementCommand?) {
        super.onBroadcastAnnouncement(command)
        sendMessage(102, obj = command)
    }

    /**
     * The version value is stored in totalDuration, and code 15 is sent, as it is after a join.
     */
    override fun onSyncVersion(version: Long) {
        super.onSyncVersion(version)
        LiveRoomState.instance.totalDuration = version
        sendMessage(15)
    }

    override fun onBarrage(barrage: IncrSyncRoomBarrage) {
        super.onBarrage(barrage)
        val fromUid = barrage.fromUid
        val currentUserId = UserManager.currentUserId
        // The barrage is forwarded when no user is logged in or when it comes from someone else.
        if (currentUserId == null || fromUid != currentUserId.toLong()) {
            sendMessage(2005, obj = barrage)
        }
    }

    override fun onRoomFieldChanged(type: String, content: String) {
        super.onRoomFieldChanged(type, content)
        AppLogger.log("SMGateway", "onCommonMsgReceive: [type]:${type} [content]:${content}")
        // Most cases parse content into a bean and forward the result, even when the parse yields
        // null. Unknown types are only logged.
        when (type) {
            "lyric" -> sendMessage(6005, obj = JsonUtils.fromJsonOrNull(content, LiveLyricNotifyBean::class.java))
            "pk_punishment_sticker_change" -> sendMessage(108, obj = JsonUtils.fromJsonList(content, LivePkAnchorSticker::class.java))
            "random_pk_segment_change" -> sendMessage(107, obj = JsonUtils.fromJsonOrNull(content, LivePkSegmentData::class.java))
            "red_envelope_msg" -> sendMessage(88, obj = JsonUtils.fromJsonOrNull(content, RedEnvelopeMsgBean::class.java))
            "guardian_become", "guardian_revoked" -> {
                // The guardian state is replaced even by null. Only when the first angel is not
                // the current user does gold go to addElapsedMillis while paused, or starLight go
                // to addDuration otherwise. Code 21 is sent in every case.
                val bean = JsonUtils.fromJsonOrNull(content, GuardianBean::class.java)
                LiveRoomState.instance.guardian = bean
                if (bean != null && bean.angels != null && bean.angels!!.isNotEmpty()) {
                    //本地一些逻辑
                    if (UserManager.currentUserId != bean.angels!![0].userID) {
                        //守护者不是自己时，累加对应数值
                        if (LiveRoomState.instance.isPaused) {
                            LiveRoomState.instance.addElapsedMillis(bean.gold.toLong())
                        } else {
                            LiveRoomState.instance.addDuration(bean.starLight.toLong())
                        }
                    }
                }
                sendMessage(21, obj = bean)
            }
            "live_room_level_upgrade" -> sendMessage(70, obj = JsonUtils.fromJsonOrNull(content, AnchorLevelModel::class.java))
            "live_room_live_task" -> sendMessage(100, obj = JsonUtils.fromJsonOrNull(content, LiveAnchorTaskBean::class.java))
            "live_stream_type_change" -> {
                val changeLiveModel = JsonUtils.fromJsonOrNull(content, LiveModel::class.java)
                LogUtils.warn(TAG, "live_stream_type_change changeLiveModel: " + changeLiveModel)
                // Only in room mode two is the current model patched; every other mode just sends
                // code 75.
                if (LiveRoomState.instance.isRoomModeTwo) {
                    LiveRoomState.instance.liveModel?.let { model ->
                        if (changeLiveModel != null) {
                            LiveRoomLoader.parseLiveModel(changeLiveModel)
                            Log.d(TAG, "LIVE_STREAM_TYPE_CHANGE, cur stream_type:${model.stream_type},cur creatorPeerInfo:${model.creatorPeerInfo}")
                            Log.d(TAG, "LIVE_STREAM_TYPE_CHANGE, new stream_type:${changeLiveModel.stream_type},new creatorPeerInfo:${changeLiveModel.creatorPeerInfo}")
                            // This must be computed before creatorPeerInfo is overwritten below,
                            // or the comparison would always be equal. The stream-change event is
                            // emitted only when the peer info differs.
                            val shouldReload = model.creatorPeerInfo != changeLiveModel.creatorPeerInfo
                            Log.d(TAG, "LIVE_STREAM_TYPE_CHANGE, shouldNotify:$shouldReload")
                            model.call_limit = changeLiveModel.call_limit
                            model.stream_info = changeLiveModel.stream_info
                            model.creatorPeerInfo = changeLiveModel.creatorPeerInfo
                            model.stream_type = changeLiveModel.stream_type
                            LiveActionTracker.INSTANCE.track("viewer",
                                    "broadcaster_streamtype_change", "reload=${shouldReload}")
                            if (shouldReload) {
                                CacheManager.getInstance().emit(LiveSceneEvent("stream_change_gateway"))
                            }
                        }
                    }
                } else {
                    sendMessage(75)
                }
            }
            "live_room_level_exp" -> sendMessage(69, obj = JsonUtils.fromJsonOrNull(content, LiveRoomIncrExpBean::class.java))
            "live_room_pk_notify" -> {
                // A failed parse is dropped here, unlike the tinyType 10 path.
                val pkNotify = JsonUtils.fromJsonOrNull(content, PkNotifyBean::class.java)
                if (pkNotify != null) {
                    sendMessage(74, obj = pkNotify)
                }
            }
            "system_notice_msg", "send_html_msg" -> sendMessage(
                    81,
                    obj = JsonUtils.fromJsonOrNull(content, RoomSystemDanmuBean::class.java))
            "big_gift" -> sendMessage(2006, obj = content)
        }
    }

    override fun onRoomSongMessage(command: RoomMessageCommand?) {
        super.onRoomSongMessage(command)
        sendMessage(95, obj = command?.tinyContent)
    }

    override fun onRoomLogin() {
        // Joining always follows login, with no origin room.
        joinRoom(null)
    }

    override fun onGatewayConnected() {
        super.onGatewayConnected()
        // Connected to the gateway but not yet logged in or joined.
        applyConnectionState(true, false, false)
        LiveActionTracker.INSTANCE.track("gateway", "gateway_OnLogin_Start")
    }

    override fun onLoginSucceed() {
        super.onLoginSucceed()
        // A successful login clears the reconnect count and starts the clock for join cost_time.
        retryConnectCount = 0
        loginTime = SystemClock.elapsedRealtime()
        applyConnectionState(true, true, false)
        LiveActionTracker.INSTANCE.track("gateway", "gateway_OnLogin_Succeed")
    }

    /**
     * Failure is only reported and tracked. Connection state and counters are left unchanged.
     */
    override fun onConnectFailed(status: Int, msg: String?) {
        super.onConnectFailed(status, msg)
        LogUtils.warn(TAG, "onLoginFailed() called with: status = [$status], msg = [$msg], retryConnectCnt = $retryConnectCount")
        AppLogger.log(TAG, " onLoginFailed() called with: status = [$status], msg = [$msg], retryConnectCnt = $retryConnectCount")
        reportGatewayError("104002001", status.toString(), msg)
        LiveActionTracker.INSTANCE.track("gateway", "gateway_OnLogin_Failed",
                "error=" + status, "desc=" + msg)
    }

    override fun onError(status: Int, msg: String?) {
        super.onError(status, msg)
        // The room membership is treated as lost, so the next leave skips the server request. The
        // state triple drops to all false.
        joined = false
        LogUtils.warn(TAG, " onLogout() called with: status = [$status], msg = [$msg], retryConnectCnt = $retryConnectCount")
        AppLogger.log(TAG, " onLogout() called with: status = [$status], msg = [$msg], retryConnectCnt = $retryConnectCount")
        applyConnectionState(false, false, false)

        retryConnectCount++
        joinRetryCount = 0
        val retCode = status.toString()
        // Statuses 1, 2 and 3 map to distinct report codes. Any other status is only tracked, and
        // every status is sent as arg1 of 6003.
        when (status) {
            1 -> reportGatewayError("104002007", retCode, msg)
            2 -> reportGatewayError("104002008", retCode, msg)
            3 -> reportGatewayError("104002016", retCode, msg)
        }
        LiveActionTracker.INSTANCE.track("gateway", "gateway_OnLogout",
                "error=" + status, "desc=" + msg)

        sendMessage(6003, status)
    }

    /**
     * Subscribes a callback to the gateway's join request and registers the callback's disposable,
     * so disposeRetry can cancel it. When gateway is null nothing is subscribed, and addDisposable
     * ignores a null disposable.
     */
    private fun joinRoom(originRoomId: Long?) {
        LiveActionTracker.INSTANCE.track("gateway", "gateway_JoinRoom_Begin",
                "roomId=$roomId",
                "originRoomId=$originRoomId")
        val callback = object : GatewayCallback<JoinRoomRes>() {
            override fun onSuccess(result: JoinRoomRes) {
                super.onSuccess(result)
                joined = true

                val parameters = HashMap<String, Any?>()
                parameters.put("first_join", firstJoin)
                parameters.put("cost_time", SystemClock.elapsedRealtime() - loginTime)
                reportEvent("join_room", parameters)
                // Order on success: heartbeat with the join token, the all-true state, room fields
                // copied from the result into LiveRoomState, then notifications, which are
                // followed by sync start and the server time sync.
                startHeartbeat(result.token)
                applyConnectionState(true, true, true)
                LiveRoomState.instance.onlineCount = result.roomMode
                LiveRoomState.instance.totalDuration = result.starlight
                LiveRoomState.instance.elapsedMillis = result.gold
                LiveRoomState.instance.isPaused = result.showFlag == 1
                LiveRoomState.instance.roomTag = result.httpGateway
                sendMessage(15)
                // Code 22 is sent only when result.roomMode is 1 and the local room is in mode
                // one.
                if (1 == result.roomMode) {
                    if (LiveRoomState.instance.isRoomModeOne) {
                        sendMessage(22)
                    }
                }

                startSync(result.roomMode)
                sendMessage(23, result.roomMode, obj = result.userInfo)
                sendMessage(2007)
                syncServerTime()
                // The first success sends 6001 and later successes send 6002. Clearing firstJoin
                // afterwards makes every subsequent rejoin count as a rejoin.
                if (!firstJoin) {
                    sendMessage(6002)
                } else {
                    sendMessage(6001)
                }
                firstJoin = false
                joinRetryCount = 0
                LiveActionTracker.INSTANCE.track("gateway", "gateway_JoinRoom_Success",
                        "roomId=$roomId",
                        "originRoomId=$originRoomId")
            }

            override fun onServerError(e: GatewayError) {
                super.onServerError(e)
                val retCode = e.errCode
                val errMsg = e.errMsg
                LiveActionTracker.INSTANCE.track("gateway", "gateway_JoinRoom_Fail",
                        "error=$retCode", "desc=$errMsg",
                        "roomId=$roomId",
                        "originRoomId=$originRoomId")

                val parameters = HashMap<String, Any?>()
                parameters.put("reason", String.format("retcode[%d], msg[%s]", retCode, errMsg))
                parameters.put("first_join", firstJoin)
                parameters.put("cost_time", SystemClock.elapsedRealtime() - loginTime)
                reportEvent("join_room", parameters)

                // 102001 sends 3010 and 12. 102008 and 102002 send 3010 plus a 4001 exit bean,
                // each with its own exit code.
                if (retCode == 102001) {
                    sendMessage(3010)
                    sendMessage(12)
                } else if (retCode == 102008) {
                    reportGatewayError("104002006", retCode.toString(), errMsg)
                    sendMessage(3010)
                    sendMessage(4001, obj = LiveExitBean(code = 10030101))
                } else if (retCode == 102002) {
                    reportGatewayError("104002012", retCode.toString(), errMsg)
                    sendMessage(3010)
                    sendMessage(4001, obj = LiveExitBean(code = 10030103))
                } else if (retCode == -3) {
                    reportGatewayError("104002009", retCode.toString(), errMsg)
                    if (joinRetryCount < 2) {
                        ++joinRetryCount
                        addDisposable(AndroidSchedulers.mainThread().scheduleDirect({
                            joinRoom(originRoomId)
                        }, 2L, TimeUnit.SECONDS))
                    }
                } else if (retCode == -2) {
                    reportGatewayError("104002010", retCode.toString(), errMsg)
                    if (joinRetryCount < 2) {
                        ++joinRetryCount
                        addDisposable(AndroidSchedulers.mainThread().scheduleDirect({
                            joinRoom(originRoomId)
                        }, 2L, TimeUnit.SECONDS))
                    }
                } else if (retCode == -1) {
                    reportGatewayError("104002011", retCode.toString(), errMsg)
                    if (joinRetryCount < 2) {
                        ++joinRetryCount
                        addDisposable(AndroidSchedulers.mainThread().scheduleDirect({
                            joinRoom(originRoomId)
                        }, 2L, TimeUnit.SECONDS))
                    }
                } else {
                    // An unlisted code shows an error tip with the code appended and returns
                    // early. It therefore skips the state update below.
                    sendMessage(3010)
                    sendMessage(12, obj = getErrorTip(retCode) + "(" + ResourceUtils.getString(R.string.common_error_code_tips) + " : " + retCode + ")")
                    reportGatewayError("104002002", retCode.toString(), errMsg)
                    return
                }
                // Every handled error branch, including a spent retry, steps back to logged in but
                // not joined.
                applyConnectionState(true, true, false)
            }
        }


        val handle = gateway?.joinLiveRoom(roomId, "", UserManager.stageName ?: "", originRoomId)
        handle?.subscribe(callback)
        addDisposable(callback.disposable)
    }

    /**
     * Replays the join-success notifications from the values already cached in LiveRoomState,
     * without a server request or a heartbeat start. It always reports 6001, never the rejoin
     * code.
     */
    fun refreshRoomState() {
        applyConnectionState(true, true, true)
        sendMessage(15)
        if (1 == LiveRoomState.instance.onlineCount) {
            if (LiveRoomState.instance.isRoomModeOne) {
                sendMessage(22)
            }
        }
        startSync(LiveRoomState.instance.onlineCount)
        sendMessage(23, LiveRoomState.instance.onlineCount,
                obj = UserInfo.parseFromUserModel(UserManager.currentUser))
        sendMessage(6001)
    }

    /**
     * Builds a fresh Message for each call, maps null args to 0, and passes it straight to the
     * handler's onMessage. Without a handler the call does nothing.
     */
    fun sendMessage(what: Int, arg1: Int? = null, arg2: Int? = null, obj: Any? = null) {
        roomHandler?.let {
            val msg = Message()
            msg.what = what
            msg.arg1 = arg1 ?: 0
            msg.arg2 = arg2 ?: 0
            msg.obj = obj
            it.onMessage(msg)
        }

    }

    fun reportEvent(obj: String, parameters: MutableMap<String, Any?>?) {
        // Events are dropped while liveId is 0, before any live id is known.
        if (LiveRoomState.instance.liveId == 0L) {
            return
        }
        // The caller's map is reused and gains the network, live_id and broadcaster_id keys. A
        // null map is replaced by a new one.
        val params = parameters ?: HashMap()
        params.put("network", NetworkUtil.getNetworkType(App.INSTANCE))
        params.put("live_id", LiveRoomState.instance.liveId)
        params.put("broadcaster_id", broadcasterId)//主播id

        //直播间事件的类型统一为receive
        EventLogger.getInstance().log("gateway", "receive", obj, "popular_live", params)

    }

    /**
     * parameters 为空时传入空 map
     */
    private fun trackEvent(event: String, retCode: String, parameters: Map<String, Any?>?) {
        // A null parameter map is sent as an empty map, and exceptions from the router are
        // swallowed.
        try {
            AppRouter.reportErrorWithDetail(event, retCode,
                    parameters ?: HashMap<String, Any>())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 上报错误
     *
     * @param event
     * @param retCode
     */
    private fun reportGatewayError(event: String, retCode: String, errMesg: String?) {
        // Any exception while building the map, including a null current user id hitting the !!,
        // is caught, and then no report is sent.
        try {
            val map = HashMap<String, Any?>()
            if (LiveRoomState.instance.liveModel != null) {
                map["host_id"] = LiveRoomState.instance.creatorUid
                val addr = LiveRoomState.instance.liveModel?.room_addr
                val spilt = if (addr != null) addr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null
                if (spilt != null) {
                    map["ip"] = spilt[0]
                    map["port"] = spilt[1]
                }
            }
            map["user_id"] = UserPreferences.currentUserId!!
            map["live_id"] = LiveRoomState.instance.liveId
            map["network"] = NetworkUtil.getNetworkType(App.INSTANCE)
            map["retCode"] = retCode
            // The error message is passed as trackEvent's second argument, while the numeric code
            // travels in the map under retCode.
            trackEvent(event, errMesg ?: "", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Fixed at 1, regardless of the roomType passed to startServer.
     */
    override val roomType: Int get() {
        return 1
    }

    val roomType2: Int
        get() = startRoomType

    /**
     * 获取主播ID
     */
    private val broadcasterId: Long
        get() {
            // Falls back to 0 when creatorUid is null.
            return LiveRoomState.instance.creatorUid?.toLong() ?: 0L
        }

    /**
     * Carries the room id that the leave methods hand back through onLeft.
     */
    abstract class LeaveCallback(val roomId: Long) {
        abstract fun onLeft(roomId: Long)
    }

    /**
     * Usual progression: connected (true,false,false), logged in (true,true,false), joined
     * (true,true,true), and (false,false,false) after onError.
     */
    interface StateListener {
        fun onConnectionStateChanged(enabled: Boolean, connected: Boolean, active: Boolean)
    }

    /**
     * The same triple goes to the optional listener first and then to the global GatewayState.
     */
    private fun applyConnectionState(enabled: Boolean, connected: Boolean, active: Boolean) {
        //本地状态
        stateListener?.onConnectionStateChanged(enabled, connected, active)
        GatewayState.setState(enabled, connected, active)
    }

    private fun handleNetworkStatus(command: RoomMessageCommand) {
        if (!TextUtils.isEmpty(command.tinyContent)) {
            // tinyContent is read as a status number 0 to 3; other values do nothing.
            val networkStatus = command.tinyContent.toInt()
            when (networkStatus) {
                0//主持人离开
                -> {
                    // The host-left and host-back toasts are shown only to viewers, not to the
                    // creator. They are posted to the main thread so the toast is raised on the UI
                    // thread.
                    if (!UserManager.isCurrentUser(LiveRoomState.instance.creatorUid)) {
                        AndroidSchedulers.mainThread().scheduleDirect(HostLeaveTask)
                    }
                }
                1//主持人回来
                -> {
                    if (!UserManager.isCurrentUser(LiveRoomState.instance.creatorUid)) {
                        AndroidSchedulers.mainThread().scheduleDirect(HostBackTask)
                    }
                }
                2//网络不稳定
                -> {
                    // A repeat inside the current interval is suppressed. Each shown notice pushes
                    // the next allowed one a further minute out.
                    if (0L != lastUnstableTime && System.currentTimeMillis() - lastUnstableTime < unstableIntervalMs) {
                        return
                    }
                    lastUnstableTime = System.currentTimeMillis()
                    unstableIntervalMs += 60000L

                    val showText: String
                    // The current user sees the sender-side text when they are the one with the
                    // unstable network; everyone else sees the viewer text.
                    if (command.fromUid == StringUtils.toLong(UserManager.currentUserId)) {
                        showText = ResourceUtils.getString(R.string.live_network_becomes_unstable_anchor)
                    } else {
                        showText = ResourceUtils.getString(R.string.live_network_becomes_unstable)
                    }
                    try {
                        messageListener?.onEvent(1006, showText)
                    } catch (e: Exception) {
                        LogUtils.verbose(TAG, "MSG_ROOM_CHAT_COMMON type add queue error!")
                    }

                }
                3//网络稳定
                -> {
                    // A stable network restarts the throttle at a one-minute interval from now.
                    lastUnstableTime = System.currentTimeMillis()
                    unstableIntervalMs = 1 * 60 * 1000L
                }
            }
        }
    }

    private fun handleDebugInfo(command: RoomMessageCommand) {
        // The payload is parsed only when a debug listener is set and the content is non-empty.
        if (debugListener != null && !TextUtils.isEmpty(command.tinyContent)) {
            val bean = JsonUtils.fromJson(command.tinyContent, LiveRoomDebugBean::class.java)
            if (bean != null) {
                debugListener?.onDebugInfo(bean)
            }
        }
    }

    /**
     * Stateless runnables, so the single object instances can be scheduled repeatedly.
     */
    object HostLeaveTask : Runnable {
        override fun run() {
            ToastUtils.show(ResourceUtils.getString(R.string.live_room_host_leave))
        }
    }

    object HostBackTask : Runnable {
        override fun run() {
            ToastUtils.show(ResourceUtils.getString(R.string.live_room_host_back))
        }
    }

    override fun onHeartbeatError(i: Int, msg: String) {
        super.onHeartbeatError(i, msg)
        // -3 and -2 get their own report codes, and every other heartbeat error shares one.
        when (i) {

            -3 -> reportGatewayError("104002013", i.toString(), msg)

            -2 -> reportGatewayError("104002014", i.toString(), msg)

            else -> reportGatewayError("104002015", i.toString(), msg)
        }

    }

    /**
     * Order: cancel pending rejoins and the old join subscription, stop heartbeat, switch roomId,
     * stop sync, and reset join flags so the next success reports 6001. The state reuses the old
     * joined flag with active false, then the join is sent for the new room.
     */
    fun switchRoom(originRoomId: Long?, liveModel: LiveModel) {
        AppLogger.log("switch_live_call", "switchRoom on LiveRoomServer")
        disposeRetry()
        stopHeartbeat()
        roomId = liveModel.live_id
        stopSync()
        resetJoinState()
        val lastConnected = joined
        applyConnectionState(lastConnected, lastConnected, false)
        joinRoom(originRoomId)
    }

    /**
     * firstJoin, the retry count and the global state are reset here; the base reset runs first.
     */
    override fun resetGateway() {
        super.resetGateway()
        firstJoin = true
        joinRetryCount = 0
        GatewayState.resetState()
    }

    fun leaveRoomDefault() {
        leaveRoom()
    }

    /**
     * Stops heartbeat and sync first. When joined it sends a leave request with a 3000L handler
     * argument, and either the reply or an error then stops the server and calls back. When not
     * joined it stops and calls back at once.
     */
    fun leaveRoom(callback: LeaveCallback? = null) {
        disposeRetry()
        stopHeartbeat()
        stopSync()
        if (joined) {
            gateway?.leaveRoom(object : ResponseHandler<LeaveRoomRes>(3000L) {

                override fun onError(retCode: Int, msg: String) {
                    reportGatewayError("104002003", retCode.toString(), msg)
                    stopServer()
                    callback?.onLeft(callback.roomId)
                }

                override fun onResponse(result: LeaveRoomRes) {
                    stopServer()
                    callback?.onLeft(callback.roomId)
                }
            })
        } else {
            stopServer()
            callback?.onLeft(callback.roomId)
        }
    }

    /**
     * Sends a leave request only when joined and notify are both true. Every path ends in
     * closeServer rather than stopServer, and no callback is made.
     */
    fun leaveRoomAndNotify(notify: Boolean) {
        disposeRetry()
        stopHeartbeat()
        stopSync()
        if (joined && notify) {
            gateway?.leaveRoom(object : ResponseHandler<LeaveRoomRes>(3000L) {
                override fun onError(retCode: Int, msg: String) {
                    closeServer()
                }

                override fun onResponse(result: LeaveRoomRes) {
                    closeServer()
                }
            })
        } else {
            closeServer()
        }
    }

    fun sendCall(model: LiveCallModel) {
        sendCallWithCallback(model, null)
    }

    fun sendCallWithCallback(model: LiveCallModel?, hand: ResponseHandler<*>?) {
        if (AppConfig.isDebug()) {
            LogUtils.debug(TAG, "model=" + JsonUtils.toJson(model))
        }
        // A null model is ignored. Otherwise fromUid is overwritten with the current user before
        // the model is sent to toUid as JSON.
        if (model == null) {
            return
        }

        model.fromUid = UserManager.currentUserId

        if (hand == null) {
            // Without a caller handler, a default one only logs the response or error.
            gateway?.sendToUser(model.toUid.toString(), JsonUtils.toJson(model), object : ResponseHandler<SMGatewayResponse<*>>() {
                override fun onResponse(result: SMGatewayResponse<*>) {
                    LogUtils.debug(TAG, "result=$result")
                }

                override fun onError(retCode: Int, msg1: String) {
                    LogUtils.debug(TAG, "retCode=$retCode; msg=$msg1")
                }
            })
        } else {
            gateway?.sendToUser(model.toUid.toString(), JsonUtils.toJson(model), hand)
        }
    }

    /**
     * Null disposables are skipped. The container is created on first use and after each
     * disposeRetry.
     */
    private fun addDisposable(disposable: Disposable?) {
        if (disposable == null) {
            return
        }
        if (retryDisposable == null) {
            retryDisposable = CompositeDisposable()
        }
        retryDisposable?.add(disposable)
    }

    private fun disposeRetry() {
        // Does nothing when there is no container or it is already disposed. Nulling it lets
        // addDisposable start a fresh one.
        if (retryDisposable == null || retryDisposable!!.isDisposed) {
            return
        }
        retryDisposable!!.dispose()
        retryDisposable = null
    }

    private fun resetJoinState() {
        // Both throttle fields become 0, so the next unstable notice shows immediately. firstJoin
        // becomes true again.
        unstableIntervalMs = 0
        lastUnstableTime = unstableIntervalMs
        firstJoin = true
    }
}
