/*
 * Sends voice chat log messages to two sinks: info and infoTagged always forward to AppLogger,
 * while every Logcat call is gated by isDebugEnabled, which returns false.
 */
package com.lorrenia.voicechat.common

import android.util.Log
import com.lorrenia.log.AppLogger

object VoiceLogger {

    fun info(str: String) {
        debug(str)
        AppLogger.log("VoiceStream", str)

    }

    fun infoTagged(tag: String, str: String) {
        debugTagged(tag, str)
        // The AppLogger tag is the prefix plus the given tag, so tag Mic gives VoiceStream_Mic.
        AppLogger.log("VoiceStream_${tag}", str)
    }

    fun verbose(str: String) {
        if (isDebugEnabled()) {
            Log.v("VoiceChat", str)
        }
    }

    private fun debug(str: String) {
        if (isDebugEnabled()) {
            Log.d("VoiceChat", str)
        }
    }

    fun debugTagged(tag: String, str: String) {
        if (isDebugEnabled()) {
            Log.d(tag, str)
        }
    }

    // Console output is switched off
    private fun isDebugEnabled(): Boolean {
        return false
    }
}
