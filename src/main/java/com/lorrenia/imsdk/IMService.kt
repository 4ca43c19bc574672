/*
 * Android service that hands the IM binder to bound clients and passes network changes on to it.
 * NetworkMonitor is registered in onCreate and unregistered in onDestroy. A network-up event
 * reaches binder.onNetworkConnected through the handler after one second, while a network-down
 * event cancels any pending up and calls onNetworkDisconnected at once. The binder gets device
 * details from this service through getDeviceInfo.
 */
package com.lorrenia.imsdk

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.lorrenia.imsdk.entity.DeviceInfo
import com.lorrenia.imsdk.internal.IMLog
import com.lorrenia.imsdk.internal.IMStub
import com.lorrenia.imsdk.network.NetworkMonitor
import java.util.Locale

/**
 * Service that hands out the IM binder and reacts to network state changes.
 */
internal class IMService : Service(), Handler.Callback, NetworkMonitor.Listener, IMStub.Delegate {
    /**
     * Handler(Callback) uses the looper of the thread that builds the service, so handleMessage
     * runs on that thread.
     */
    private val handler = Handler(this)
    /**
     * Lazy, so the system service is looked up only when getDeviceInfo first needs it.
     */
    private val connMgrDelegate = lazy {
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    private val binder: IMStub = IMStub(this, this)
    private val connectionManager: NetworkMonitor = NetworkMonitor(this, this)

    companion object {
        // Message code used only for the delayed network-connected notice.
        private const val MSG_CONNECTIVITY_DELAY = 1048576

        private var debugMode = false

        fun setDebugMode(debug: Boolean) {
            debugMode = debug
        }
    }

    override fun onCreate() {
        super.onCreate()

        IMLog.debug("imsdk-IMService", "onCreate")
        connectionManager.register()
    }

    override fun onBind(intent: Intent?): IBinder? {
        IMLog.debug("imsdk-IMService", "onBind")
        return binder
    }

    override fun onDestroy() {
        // Unregistering first stops new network events, and removing the pending message keeps a
        // delayed connect from reaching the binder after destroy().
        connectionManager.unregister()
        handler.removeMessages(MSG_CONNECTIVITY_DELAY)
        binder.destroy()
        IMLog.debug("imsdk-IMService", "onDestroy")

        super.onDestroy()
    }

    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            MSG_CONNECTIVITY_DELAY -> {
                binder.onNetworkConnected()
                true
            }
            else -> false
        }
    }

    override fun getDeviceInfo(): DeviceInfo {
        val androidOSVersion = Build.VERSION.SDK
        val deviceIdentity = IMSdk.getInstance().serial
        val applicationVersion = IMSdk.getInstance().versionName
        val packageName = IMSdk.getInstance().getPackageName()
        val defaultLocaleString = Locale.getDefault().toString()
        val androidHostname = IMSdk.getInstance().getLocale()
        val activeNetworkInfo = getConnectivityManager().activeNetworkInfo
        // Empty string when there is no active network.
        val connTypeString = activeNetworkInfo?.typeName ?: ""
        return DeviceInfo(androidOSVersion, deviceIdentity, applicationVersion, packageName, defaultLocaleString, androidHostname, connTypeString)
    }

    override fun onNetworkStateChanged(networkStartup: Boolean) {
        if (networkStartup) {
            IMLog.info("imsdk-IMService", "network startup……")
            handler.removeMessages(MSG_CONNECTIVITY_DELAY)
            // Removing before posting again restarts the one-second wait, so several up events in
            // quick succession give one onNetworkConnected after the last.
            handler.sendEmptyMessageDelayed(MSG_CONNECTIVITY_DELAY, 1000L)
        } else {
            IMLog.info("imsdk-IMService", "network shutdown……")
            handler.removeMessages(MSG_CONNECTIVITY_DELAY)
            binder.onNetworkDisconnected()
        }
    }

    private fun getConnectivityManager(): ConnectivityManager = connMgrDelegate.value
}
