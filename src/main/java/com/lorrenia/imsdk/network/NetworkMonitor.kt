package com.lorrenia.imsdk.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Watches the connectivity broadcast and tells the listener when the network comes up (true) or
 * goes down (false); a broadcast that does not change the state is not passed on.
 */
class NetworkMonitor(private val context: Context, private val listener: Listener) : BroadcastReceiver() {

    interface Listener {
        fun onNetworkStateChanged(networkStartup: Boolean)
    }

    private var connected: Boolean? = null

    fun register() {
        @Suppress("DEPRECATION")
        context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun unregister() {
        context.unregisterReceiver(this)
        connected = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val now = manager.activeNetworkInfo?.isConnected == true
        if (now != connected) {
            connected = now
            listener.onNetworkStateChanged(now)
        }
    }
}
