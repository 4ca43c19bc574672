/*
 * Turns app foreground and background changes from ForegroundTracker into LiveFlag events emitted
 * through CacheManager. setForeground(true) adds this singleton as a tracker listener and
 * setForeground(false) removes it. While it is registered, onForeground emits LiveFlag(true) and
 * onBackground emits LiveFlag(false).
 */
package com.lorrenia.quasato.live.callback

import android.util.Log
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.liveinterfacelib.model.LiveFlag
import com.lorrenia.quasato.util.ForegroundTracker
import com.lorrenia.quasato.util.ForegroundTracker.ForegroundListener

object LiveForegroundMonitor : ForegroundListener {

    private val TAG = "LiveForegroundMonitor"

    fun setForeground(foreground: Boolean) {
        if (foreground) {
            updateListenerRegistration(true)
        } else {
            updateListenerRegistration(false)
        }
    }

    /**
     * Any exception thrown by the tracker is caught and dropped, so callers of setForeground never
     * see a registration failure.
     */
    private fun updateListenerRegistration(register: Boolean) {
        try {
            if (register) {
                ForegroundTracker.getInstance().addListener(this)
            } else {
                ForegroundTracker.getInstance().removeListener(this)
            }
        } catch (e: Exception) {
        }
    }

    override fun onForeground(startTimeSec: Long) {
        Log.d(TAG, "LiveForegroundMonitor,onBecameForeground,startTimeSec:$startTimeSec")
        CacheManager.getInstance().emit(LiveFlag(true))
    }

    override fun onBackground(startTimeSec: Long, endTimeSec: Long) {
        Log.d(TAG, "LiveForegroundMonitor,onBecameBackground,startTimeSec:$startTimeSec,endTimeSec:$endTimeSec")
        CacheManager.getInstance().emit(LiveFlag(false))
    }
}
