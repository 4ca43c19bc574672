/*
 * Keeps one app-wide gateway connection for logged-in, non-anonymous users. requestGateway loads
 * gateway info, and GatewayInfoCallback either connects through GatewayServer using a "host:port"
 * address or records a time that blocks new requests for ten minutes. Login and logout events
 * cancel the pending request, clear the stored gateway token and stop the connection, and login
 * then requests again. While connected, ForegroundMonitor stops the gateway if the app is still in
 * the background ten seconds after an activity stops. Connection callbacks count errors to decide
 * when to drop and re-request the connection, and all state lives in plain unsynchronized fields
 * of this object.
 */
package com.lorrenia.quasato.online.smgateway

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.smgateway.callback.ByteArrayListener
import com.lorrenia.framework.utils.DeviceUtils2 as AppStateUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.online.bean.GatewayResponseBean
import com.lorrenia.quasato.online.event.RoomServerStopEvent
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand
import com.lorrenia.quasato.online.smgateway.dispatch.CommandDispatcher
import com.lorrenia.quasato.online.smgateway.server.GatewayServer
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.LogoutEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object GlobalGatewayManager : CommandDispatcher(), GatewayServer.RoomServer {

    /**
     * Backing field for clientTag.
     */
    private var addr: String? = null

    /**
     * True from the moment GatewayServer.connect is called until stopGatewayServer or onReplaced;
     * requestGateway will not start a second connection while it is set, and stopGatewayServer
     * does nothing while it is clear.
     */
    private var started = false

    /**
     * Mirrors isOpen from the last successful gateway-info response and is forced to false on
     * login and logout.
     */
    private var gatewayOpen = false

    /**
     * Created again by addSubscription once disposed, because an RxJava CompositeDisposable that
     * is already disposed disposes anything added to it.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Errors received since the last onGatewayConnected, which resets it to 0.
     */
    private var retryCount = 0

    /**
     * 0 means requests are not throttled; set to the current time when the server reports the
     * gateway as closed.
     */
    private var lastConnectTime = 0L

    /**
     * Number of times onError has dropped the connection; onLoginSucceed resets it to 0.
     */
    private var logoutCount = 0

    /**
     * Created on first use, which happens inside the activity lifecycle callbacks, so the
     * no-argument Handler binds to the main thread's Looper.
     */
    private val mHandler by lazy {
        HandlerFactory.createHandler()
    }

    private fun getHandler() = mHandler

    private object HandlerFactory {
        fun createHandler() = Handler()
    }

    /**
     * A single instance, so each unregister call removes the same object that was registered.
     */
    private val lifecycleCallbacks = ForegroundMonitor()

    private fun getLifecycleCallbacks() = lifecycleCallbacks

    /**
     * These subscriptions are not added to disposables, so releaseSubscriptions does not cancel
     * them.
     */
    init {
        subscribeEvents()
    }

    private fun releaseSubscriptions() {
        disposeSubscriptions()
    }

    private fun stopGateway() {
        stopGatewayServer()
    }

    private fun setLastConnectTime(time: Long) {
        this.lastConnectTime = time
    }

    private fun startGatewayWithInfo(gatewayInfo: GatewayResponseBean.GatewayInfo, serverHeartInterval: Int?) {
        startGatewayServer(gatewayInfo, serverHeartInterval)
    }

    fun setGatewayOpen(enabled: Boolean) {
        gatewayOpen = enabled
    }

    fun isGatewayOpen(): Boolean {
        return gatewayOpen
    }

    /**
     * Reports no room (id 0, type 0) and allows a room mismatch.
     */
    override fun isRoomMismatchAllowed(): Boolean {
        return true
    }

    override fun getRoomId(): Long {
        return 0L
    }

    override fun getRoomType(): Int {
        return 0
    }

    override var clientTag: String?
        get() = addr
        set(tag) {
            addr = tag
        }

    private fun subscribeEvents() {
        // Room-server stop events are handled on the main thread.
        CacheManager.getInstance()
            .observe(RoomServerStopEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { RoomServerStopHandler.handleRoomServerStop(it) }

        val userManager = UserManager.instance
        userManager.observeLogin()
            .subscribe { LoginEventHandler.handleLogin(it) }

        userManager.observeLogout()
            .subscribe { LogoutEventHandler.handleLogout(it) }
    }

    fun requestGateway() {
        // Does nothing if a connection is already started or a client exists, or if the user is
        // anonymous.
        if (started || GatewayServer.client != null || UserManager.instance.isAnonymous()) {
            return
        }
        // Skips the request if the gateway was reported closed less than ten minutes ago. For
        // example, with lastConnectTime set five minutes ago, elapsed is 300000, which falls in 1
        // until 600000, so the method returns. With lastConnectTime 0, elapsed is the whole
        // current epoch time and the request goes ahead.
        val elapsed = System.currentTimeMillis() - this.lastConnectTime
        if (elapsed in 1L until 10 * 60 * 1000L) {
            return
        }

        // Removes any stored "gateway_info" entry, which is the same key the load below uses.
        DataCache.getInstance().remove("gateway_info")
        val callback = GatewayInfoCallback()
        ApiRepository.api
            .getGatewayInfo()
            .compose(RxCache.getWriteThroughTransformer())
            .compose(RxCache.loadCacheOrNetworkTransformer("gateway_info", GatewayResponseBean::class.java))
            .subscribe(callback)
        // Tracked so that a login or logout can cancel this request before its callback runs.
        addSubscription(callback.disposable)
    }

    private fun startGatewayServer(gatewayInfo: GatewayResponseBean.GatewayInfo, serverHeartInterval: Int?) {
        if (GatewayServer.client != null) {
            LogUtils.warn("GlobalGatewayManager", "startGatewayServer: GatewayServer.getGatewayClient not null, pass")
            return
        }
        val addrInfo = gatewayInfo.addr?.split(":")
        if (addrInfo != null && addrInfo.size >= 2) {
            if (AppConfig.isDebug()) {
                LogUtils.warn("GlobalGatewayManager", "startGatewayServer group: ${gatewayInfo.group}, host: ${addrInfo[0]}, port: ${addrInfo[1]}")
            }
            val host = addrInfo[0]
            val port = addrInfo[1].toInt()
            GatewayServer.connect(this, host, port, gatewayInfo.group!!, serverHeartInterval)
            // The foreground monitor is registered only once connect has actually been called.
            started = true
            App.INSTANCE.registerActivityLifecycleCallbacks(getLifecycleCallbacks())
        }
    }

    private fun stopGatewayServer() {
        if (started) {
            LogUtils.warn("GlobalGatewayManager", "stopGatewayServer disconnect")
            // started is cleared before disconnecting, so a second call does nothing.
            started = false
            GatewayServer.disconnect(this)
            App.INSTANCE.unregisterActivityLifecycleCallbacks(getLifecycleCallbacks())
        }
    }

    private object RoomServerStopHandler {
        fun handleRoomServerStop(e: RoomServerStopEvent) {
            // Waits 100 ms and then checks whether any room server still holds GatewayServer.
            AndroidSchedulers.mainThread().scheduleDirect(BindGatewayTask, 100, TimeUnit.MILLISECONDS)
        }

        object BindGatewayTask : Runnable {
            override fun run() {
                if (!GatewayServer.hasRoomServer()) {
                    LogUtils.warn("GlobalGatewayManager", "RoomServerStopEvent recive and bind gateway callback")
                    // Takes back the gateway callbacks and the foreground monitor only when no
                    // room server holds them.
                    GatewayServer.rebindCallback(GlobalGatewayManager)
                    App.INSTANCE.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                }
            }
        }
    }

    private object LoginEventHandler {
        fun handleLogin(e: LoginEvent) {
            // Cancels the pending info request first, so an old response cannot reconnect with the
            // previous user's details. requestGateway comes after stopGateway because it returns
            // early while started is true.
            GlobalGatewayManager.releaseSubscriptions()
            UserPreferences.instance.gatewayToken = ""
            GlobalGatewayManager.setGatewayOpen(false)
            GlobalGatewayManager.stopGateway()
            GlobalGatewayManager.requestGateway()
        }
    }

    private object LogoutEventHandler {
        fun handleLogout(e: LogoutEvent) {
            GlobalGatewayManager.releaseSubscriptions()
            UserPreferences.instance.gatewayToken = ""
            GlobalGatewayManager.setGatewayOpen(false)
            GlobalGatewayManager.stopGateway()
        }
    }

    class GatewayInfoCallback : ApiObserver<GatewayResponseBean>() {
        override fun onSuccess(data: GatewayResponseBean?) {
            // Acts only when dm_error is 0 and data is present; any other response changes
            // nothing.
            if (data != null && data.dm_error == 0) {
                data.data?.let {
                    GlobalGatewayManager.setGatewayOpen(it.isOpen)
                    if (it.isOpen && it.gatewayInfo != null) {
                        // If the gateway is open and info is present, the throttle is cleared and
                        // the connection starts. Otherwise the current time is stored, so
                        // requestGateway is suppressed for ten minutes, and any connection is
                        // stopped.
                        GlobalGatewayManager.setLastConnectTime(0L)
                        GlobalGatewayManager.startGatewayWithInfo(it.gatewayInfo!!, it.heartInterval)
                    } else {
                        GlobalGatewayManager.setLastConnectTime(System.currentTimeMillis())
                        GlobalGatewayManager.stopGateway()
                    }
                }
            }
        }

        /**
         * Errors leave lastConnectTime untouched, so the next requestGateway is not throttled.
         */
        override fun showError(code: Int, message: String?) {
        }

        override fun onFinish() {
        }

        override fun onNetError() {
        }
    }

    // 设置全局通信回调
    override fun getClientCallback(): ByteArrayListener = this

    override fun onConnectFailed(error: Int, message: String?) {
    }

    override fun onGatewayConnected() {
        retryCount = 0
        started = true
    }

    override fun onLoginSucceed() {
        logoutCount = 0
        started = true
    }

    override fun onError(error: Int, message: String?) {
        // With retryCount at 0, the first two errors only raise it to 1 and then 2. The third
        // error stops the connection and asks again. retryCount stays at 2 until
        // onGatewayConnected, so every later error also stops the connection. Once logoutCount
        // reaches 10, the gateway stays stopped. requestGateway can still return early because of
        // the ten-minute throttle or a remaining client.
        if (retryCount >= 2) {
            LogUtils.warn("GlobalGatewayManager", "global gateway logout to reload gateway info")
            stopGatewayServer()
            logoutCount++
            if (logoutCount >= 10) {
                LogUtils.warn("GlobalGatewayManager", "global gateway logout too many times")
            } else {
                requestGateway()
            }
        } else {
            retryCount++
        }
    }

    override fun onReplaced() {
        // Clears started and the monitor without calling GatewayServer.disconnect.
        started = false
        App.INSTANCE.unregisterActivityLifecycleCallbacks(getLifecycleCallbacks())
    }

    private class ForegroundMonitor : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            // Coming back to the foreground cancels every pending stop task and message on the
            // handler.
            getHandler().removeCallbacksAndMessages(null)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        object ForegroundStopTask : Runnable {
            override fun run() {
                // Stops the gateway only if the app is still in the background when the delay
                // ends.
                if (AppStateUtils.isAppBackground(App.INSTANCE)) {
                    LogUtils.warn("GlobalGatewayManager", "foreground monitor stop gateway server")
                    stopGateway()
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // Each stopped activity posts another 10000 ms check, and onActivityResumed removes
            // all of them.
            getHandler().postDelayed(ForegroundStopTask, 10000)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    override fun onSystemCommand(systemCommand: SystemCommand) {
        super.onSystemCommand(systemCommand)
        // Type 1 stops the gateway only if the command's uid matches the current user. Type 2
        // always stops it. Other types get only the base handling.
        when (systemCommand.type) {
            // duplicate login
            1 -> {
                val userId = UserManager.instance.getCurrentUserId()
                if (userId != null && systemCommand.uid == userId.toLong()) {
                    LogUtils.debug("GlobalGatewayManager", "onSystemCommand DUPLICATE_LOGIN")
                    stopGatewayServer()
                }
            }
            2 -> {
                stopGatewayServer()
            }
        }
    }

    private fun addSubscription(disposable: Disposable) {
        // Replaces a missing or disposed container before adding to it.
        if (disposables == null || disposables?.isDisposed == true) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun disposeSubscriptions() {
        // Once this has run, the next addSubscription creates a new container.
        disposables?.takeIf { !it.isDisposed }?.dispose()
    }
}
