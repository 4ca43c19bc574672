/*
 * Abstract base for one room's gateway session, built on the shared GatewayServer connection.
 * startServer first creates a RoomSession for message sync, with this object as its listener and
 * the subclass handler as its connection, then asks GatewayServer to reuse or open a client.
 * GatewayServer installs getClientCallback(), the RoomSession, as the client's message listener,
 * so incoming bytes reach the session while it exists. Once login succeeds, onRoomLogin runs in
 * the subclass, and startHeartbeat and startSync drive the heartbeat and the session.
 * resetGateway, stopServer and closeServer tear this state down in a fixed order.
 */
package com.lorrenia.quasato.online.smgateway.server

import android.text.TextUtils
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.smgateway.heartbeat.Heartbeat
import com.lorrenia.framework.smgateway.callback.ByteArrayListener
import com.lorrenia.framework.smgateway.callback.TimedCallback
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.quasato.online.bean.GatewayResponseBean
import com.lorrenia.quasato.online.event.RoomServerStopEvent
import com.lorrenia.quasato.online.smgateway.GlobalGatewayManager
import com.lorrenia.quasato.online.smgateway.RoomSession
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand
import com.lorrenia.quasato.online.smgateway.base.BaseRoomGateway
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.UserManager

abstract class BaseRoomServer(var roomId: Long) : RoomSession.RoomListener(), GatewayServer.RoomServer {
    private val TAG = BaseRoomServer::class.java.simpleName
    override var clientTag: String? = null // 房间连接网关client tag
    /**
     * Created by startServer and set to null by resetGateway; while it is null every sync method
     * here does nothing.
     */
    private var syncManager: RoomSession? = null
    /**
     * Heartbeat taken from the shared gateway client; it is null whenever no heartbeat is running.
     */
    protected var heartbeatTask: Heartbeat? = null

    /**
     * Registered on the heartbeat by startHeartbeat with the same code passed to setCode; replies
     * are ignored and only errors are forwarded to onHeartbeatError.
     */
    private val heartbeatHandler = Heartbeat.ListenerEntry(object : TimedCallback() {
        override fun onData(bs: ByteArray?, len: Int) {}
        override fun onError(code: Int, msg: String) {
            onHeartbeatError(code, msg)
        }
    }, 33554691)

    /**
     * 连接成功后登陆房间网关
     */
    protected abstract fun onRoomLogin()

    override fun onGatewayConnected() {}

    /**
     * Heartbeat period in seconds, passed to setIntervalSeconds; subclasses override it.
     */
    open fun getHeartbeatInterval(): Int {
        return 20
    }

    override fun onReplaced() {}

    /**
     * 客户端版本
     */
    abstract val clientVersion: Int

    /**
     * 房间类型
     */
    abstract val roomType: Int

    /**
     * 网关sync消息handler
     */
    protected abstract fun createSyncRequestHandler(): BaseRoomGateway


    /**
     * 启动加入房间或者网关登陆
     *
     * @param host
     * @param port
     * @param group
     */
    open fun startServer(host: String, port: Int, group: Int) {
        // initSyncManager must run before connect, because connect installs getClientCallback() as
        // the client's message listener; on a first start the reversed order would install null.
        LogUtils.warn(TAG, "startServer roomId: $roomId, roomType: $roomType")
        // 先初始化房间消息同步
        initSyncManager()
        // 再恢复登陆或者登录网关
        GatewayServer.connect(this, host, port, group)
    }

    override fun onConnectFailed(code: Int, msg: String?) {}
    /**
     * A gateway warning stops the heartbeat and pauses the session without destroying it.
     */
    override fun onError(code: Int, msg: String?) {
        stopHeartbeat()
        syncManager?.pause()
    }

    /**
     * 初始化房间消息同步
     */
    private fun initSyncManager() {
        LogUtils.warn(TAG, "initRoomSyncManager roomId: $roomId, roomType: $roomType")
        // The handler from createSyncRequestHandler becomes the session's connection, and this
        // server receives its room callbacks.
        syncManager = RoomSession(roomType).apply {
            setListener(this@BaseRoomServer)
            setConnection(createSyncRequestHandler())
        }
    }

    /**
     * 暂停同步
     */
    open fun stopServer() {
        LogUtils.warn(TAG, "stopServer roomId: $roomId, roomType: $roomType")
        resetGateway()
        // While the global gateway stays open, only this server's binding is dropped and
        // RoomServerStopEvent is emitted, so the socket remains for reuse; otherwise the client is
        // closed if this server opened it.
        if (GlobalGatewayManager.isGatewayOpen()) {
            GatewayServer.unbindCallback(this)
            CacheManager.getInstance().emit(RoomServerStopEvent())
        } else {
            GatewayServer.disconnect(this)
        }
    }

    /**
     * Unlike stopServer, this always disconnects, whatever the global gateway state.
     */
    open fun closeServer() {
        resetGateway()
        GatewayServer.disconnect(this)
    }

    /**
     * 启动同步
     *
     * @param mode
     */
    fun startSync(mode: Int) {
        LogUtils.warn(TAG, "startSyncRoomMsg roomId: $roomId, roomType: $roomType")
        // The sync version starts as roomId; setSyncRoomId can replace it later.
        syncManager?.let {
            it.setSyncVersion(roomId)
            it.setMode(mode)
            it.start()
        }
    }

    /**
     * 设置同步ID
     *
     * @param syncRoomId
     */
    fun setSyncRoomId(syncRoomId: Long) {
        syncManager?.setSyncVersion(syncRoomId)
    }


    /**
     * 结束同步
     */
    fun stopSync() {
        syncManager?.release()
    }

    /**
     * 获取当前的同步模式
     */
    fun getSyncVersion(): Int {
        // Returns the session's mode, or 0 when there is no session.
        return syncManager?.mode ?: 0
    }

    override fun getClientCallback(): ByteArrayListener? {
        return syncManager
    }

    /**
     * GatewayServer calls this after a fresh login, on reuse of a live connection and on
     * rebindCallback, so onRoomLogin can run more than once per connection.
     */
    override fun onLoginSucceed() {
        LogUtils.warn(TAG, "onLoginSucceed roomId: $roomId, roomType: $roomType")
        onRoomLogin()
    }

    protected fun startHeartbeat(roomToken: String) {
        stopHeartbeat()
        LogUtils.warn(TAG, "startHeartbeat roomId: $roomId, roomType: $roomType")
        // If GatewayServer has no client, heartbeatTask stays null and nothing starts; the tag is
        // the concrete subclass's simple name.
        heartbeatTask = GatewayServer.client?.heartbeat?.apply {
            setTag(this@BaseRoomServer.javaClass.simpleName)
            setPayload(buildHeartbeatRequest(roomType, roomToken, clientVersion))
            setCode(33554691)
            setIntervalSeconds(getHeartbeatInterval())
            getListeners().add(heartbeatHandler)
            start()
        }
    }

    /**
     * 心跳请求
     */
    protected fun buildHeartbeatRequest(roomType: Int, token: String, version: Int): ByteArray {
        // Room type goes into Info, the token into title and the client version into level, and
        // the whole is serialized with toByteArray.
        return CharMessages.CharSummary.newBuilder()
                .setInfo(CharMessages.Info.newBuilder().setRoomType(roomType).build())
                .setTitle(token)
                .setLevel(version)
                .build().toByteArray()
    }

    open fun onHeartbeatError(code: Int, msg: String) {}


    protected fun stopHeartbeat() {
        LogUtils.warn(TAG, "stopHeartbeat roomId: $roomId, roomType: $roomType")
        // Apart from logging, this does nothing when no heartbeat is running.
        heartbeatTask?.reset()
        heartbeatTask = null
    }

    /**
     * 安全的重置网关，只是为了方便未登录成功前就退出房间，还没等到房间网关登陆回调
     */
    open fun resetGateway() {
        LogUtils.warn(TAG, "resetGateway roomId: $roomId, roomType: $roomType")
        // The heartbeat stops and the session is destroyed before GatewayServer.reset, which acts
        // only if this server is still the bound one.
        stopHeartbeat()
        syncManager?.destroy()
        syncManager = null
        GatewayServer.reset(this)
    }

    fun getErrorTip(code: Int): String {
        val defaultTip = ResourceUtils.getString(R.string.online_join_room_error_comm_tip_748)
        return getErrorMessage(code, defaultTip)
    }

    fun getErrorMessage(code: Int, defaultTips: String): String {
        try {
            // The cached gateway info maps the code's decimal string to a message, so code 1002
            // looks up key "1002". A missing bean, a missing entry, an empty message or any
            // exception returns defaultTips.
            val bean: GatewayResponseBean? = DataCache.getInstance().get(
                "gateway_info", GatewayResponseBean::class.java
            )
            val message = bean?.data?.codeList?.get(code.toString())?.asString ?: ""
            return if (TextUtils.isEmpty(message)) defaultTips else message
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultTips
    }

    override fun onSystemCommand(systemCommand: SystemCommand) {
        super.onSystemCommand(systemCommand)
        // Only type 1 commands whose uid equals the current user id close the server fully; any
        // other command gets just the superclass handling.
        if (systemCommand.type == 1) {
            val uid = systemCommand.uid
            val userId = UserManager.currentUserId
            if (userId != null && uid == userId.toLong()) {
                closeServer()
            }
        }
    }
}
