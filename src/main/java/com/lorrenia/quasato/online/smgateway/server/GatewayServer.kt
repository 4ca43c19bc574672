/*
 * Process-wide owner of a single GatewayClient, bound to at most one RoomServer at a time. connect
 * either reuses the live client when the group matches and the socket runs, or closes it and opens
 * a new one that logs in with the stored token and device id. As the client's
 * GatewayEventListener, it forwards events to the bound server, and onMessage stores the received
 * token and reports login success. disconnect closes the client only for the server whose
 * clientTag matches it, while unbindCallback, rebindCallback and reset change only who receives
 * callbacks.
 */
package com.lorrenia.quasato.online.smgateway.server

import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.smgateway.GatewayClient
import com.lorrenia.framework.smgateway.GatewayConfig
import com.lorrenia.framework.smgateway.SMGateway
import com.lorrenia.framework.smgateway.exception.GatewayCommonException
import com.lorrenia.framework.smgateway.callback.ByteArrayListener
import com.lorrenia.framework.smgateway.callback.GatewayEventListener
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences

object GatewayServer : GatewayEventListener {
    /**
     * Receives every forwarded event. connect and rebindCallback replace it; disconnect and
     * unbindCallback clear it only when the caller is this same server.
     */
    private var roomServer: RoomServer? = null

    /**
     * Group of the current client; -1 initially and after disconnect, so the next connect never
     * reuses.
     */
    private var group = -1
        private set

    var client: GatewayClient? = null
        private set

    /**
     * 连接网关
     */
    fun connect(roomServer: RoomServer, host: String, port: Int, group: Int, protocolVersion: Int? = 0) {
        try {
            // 测试环境
            var host = host
            var port = port
            var group = group
            // With the ktvOptTest2 preference on, host, port and group are replaced by fixed test
            // values before the reuse check compares groups.
            val ktvOptTest = AppPreferences2.ktvOptTest2
            if (ktvOptTest) {
                host = "203.0.113.10"
            }
            if (ktvOptTest) {
                port = 20000
            }
            if (ktvOptTest) {
                group = 200
            }
            val superClientConnected = client?.isConnected ?: false
            val superClientAlive = client?.isSocketRunning ?: false

            // 网关连接未被重置，但是连接可能已经断开
            if (this.group == group && client != null && (!superClientConnected || !superClientAlive)) {
                CrashReport.postCatchedException(GatewayCommonException("connect sc=$superClientConnected;ls=$superClientAlive"))
            }
            // Example: if the client for group 5 is connected and running, connect with group 5
            // reuses it, while group 6 opens a new client.
            if (this.group == group && client != null && superClientConnected && superClientAlive) {
                // 之前已经登录过，并且连接正常，可以复用
                if (AppPreferences2.developmentEnable2) {
                    ToastUtils.showMessage("不需要断开连接, group: $group")
                }
                LogUtils.warn("GatewayServer", "connect -- 不需要断开连接, group: $group, tag:" + client?.clientId)

                // 恢复登录成功回调
                this.roomServer?.onReplaced()
                roomServer.clientTag = client?.clientId
                this.roomServer = roomServer
                client?.setMessageListener(roomServer.getClientCallback())
                notifyRoomServer()
            } else {
                // 先前未登录或者连接异常
                if (AppPreferences2.developmentEnable2) {
                    ToastUtils.showMessage("新的连接, group: $group, host: $host, port: $port")
                }
                LogUtils.warn("GatewayServer", "connect -- 新的连接, group: $group, host: $host, port: $port")

                if (client != null) {
                    SMGateway.close(client)
                    LogUtils.warn("GatewayServer", "connect -- close pre client")
                }
                this.group = group
                this.roomServer = roomServer
                val userId = UserManager.currentUserId
                val token = UserPreferences.oauthToken2
                val deviceId = UserPreferences.gatewayToken
                // protocolVersion null or 0 keeps 10; any other value, for example 12, is used as
                // given.
                var nonceVersion = 10
                if (protocolVersion != null && protocolVersion != 0) {
                    nonceVersion = protocolVersion
                }
                // The device id is the stored gateway token, which onMessage sets and onFailure
                // clears.
                val config = GatewayConfig.Builder().host(host).port(port).timeout(userId?.toLong() ?: 0L)
                        .token(token)
                        .deviceId(deviceId)
                        .build()
                SMGateway.setDebugEnabled(AppConfig.isDebug())
                client = SMGateway.open(config)
                // Both listeners are set before login so that callbacks produced by login reach
                // this object and the room server.
                client?.let {
                    it.setListener(this)
                    it.setMessageListener(roomServer.getClientCallback())
                    it.setProtocolVersion(nonceVersion)
                    it.login()
                }
                // Records which client this server opened; disconnect compares it with the current
                // client id.
                roomServer.clientTag = client?.clientId
            }
        } catch (e: Exception) {
            // Failures are reported and swallowed, so the caller receives no signal.
            CrashReport.postCatchedException(GatewayCommonException("connect", e))
        }
    }

    /**
     * 释放网关资源
     */
    fun disconnect(roomServer: RoomServer) {
        LogUtils.warn("GatewayServer", "disconnect start")
        client?.let { client ->
            if (TextUtils.equals(roomServer.clientTag, client.clientId)) {
                LogUtils.warn("GatewayServer", "disconnect handle close")
                SMGateway.close(client)
                this.client = null
                group = -1
            }
        }
        if (this.roomServer == roomServer) {
            LogUtils.warn("GatewayServer", "disconnect set roomServer be null")
            this.roomServer = null
        }
        LogUtils.warn("GatewayServer", "disconnect end")
    }

    /**
     * 释放消息接收回调，但还保持网关连接
     */
    fun unbindCallback(roomServer: RoomServer) {
        LogUtils.warn("GatewayServer", "unbindGatewayCallback start")
        // The connection stays open, so a later connect with the same group or rebindCallback can
        // reuse it.
        if (this.roomServer == roomServer) {
            LogUtils.warn("GatewayServer", "unbindGatewayCallback set roomServer be null")
            this.roomServer = null
        }
    }

    /**
     * 恢复网关回调
     */
    fun rebindCallback(roomServer: RoomServer) {
        LogUtils.warn("GatewayServer", "rebindGatewayCallback start client tag:" + client?.clientId)
        // Binds without reconnecting and reports login success at once; with no client, the
        // listener step is skipped but onLoginSucceed still runs.
        roomServer.clientTag = client?.clientId
        this.roomServer = roomServer
        client?.setMessageListener(roomServer.getClientCallback())
        notifyRoomServer()
    }

    /**
     * 重置网关，需要关闭正在重连的socket，并且置空消息回调监听
     */
    fun reset(roomServer: RoomServer) {
        LogUtils.warn("GatewayServer", "reset start")
        // Acts only for the bound server: it calls cancelReconnect, then scheduleReconnect, and
        // clears the message listener so bytes no longer reach the destroyed session; the
        // roomServer binding itself is kept.
        if (client != null && this.roomServer == roomServer) {
            LogUtils.warn("GatewayServer", "reset handle")
            client?.run {
                cancelReconnect()
                scheduleReconnect()
                setMessageListener(null)
            }
        }
    }

    /**
     * 是否已绑定房间服务
     */
    fun hasRoomServer(): Boolean {
        return roomServer != null
    }

    private fun notifyRoomServer() {
        roomServer?.onLoginSucceed()
    }

    override fun onConnected() {
        // Refreshes the credentials from preferences each time the socket connects.
        client?.setToken(UserPreferences.oauthToken2)
        client?.setDeviceId(UserPreferences.gatewayToken)
        roomServer?.onGatewayConnected()
    }

    override fun onMessage(token: String) {
        // The received token becomes the device id for later configs and reconnects.
        UserPreferences.gatewayToken = token
        notifyRoomServer()
    }

    override fun onFailure(code: Int, msg: String?) {
        // Clears the stored gateway token before reporting the failure.
        UserPreferences.gatewayToken = ""
        roomServer?.onConnectFailed(code, msg)
    }

    override fun onWarning(code: Int, msg: String?) {
        // Warnings reach the room server as onError.
        roomServer?.onError(code, msg)
    }


    interface RoomServer {
        fun getClientCallback(): ByteArrayListener?
        var clientTag: String?
        fun onLoginSucceed()
        fun onError(code: Int, msg: String?)
        fun onReplaced()
        fun onGatewayConnected()
        fun onConnectFailed(code: Int, msg: String?)
    }
}
