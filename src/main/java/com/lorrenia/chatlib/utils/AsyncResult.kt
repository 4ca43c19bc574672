package com.lorrenia.chatlib.utils

import com.lorrenia.framework.utils.LogUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus

/**
 * The latest outcome of the IM connection: ChatManager resets it before each connect attempt,
 * marks it connected on CONNECTED and notes every status change; the send error handler notes
 * the last failed send.
 */
object AsyncResult {

    @Volatile
    @JvmStatic
    var isConnected = false
        private set

    @Volatile
    @JvmStatic
    var lastStatus: ConnectionStatus? = null
        private set

    @Volatile
    @JvmStatic
    var lastError: RongIMClient.ErrorCode? = null
        private set

    @JvmStatic
    fun reset() {
        isConnected = false
        lastStatus = null
        lastError = null
    }

    @JvmStatic
    fun markConnected() {
        isConnected = true
    }

    /**
     * Any status other than CONNECTED ends the connected state until the next markConnected.
     */
    @JvmStatic
    fun notifyStatus(status: ConnectionStatus?) {
        lastStatus = status
        if (status != ConnectionStatus.CONNECTED) {
            isConnected = false
        }
    }

    @JvmStatic
    fun handleError(errorCode: RongIMClient.ErrorCode?) {
        lastError = errorCode
        LogUtils.warn("AsyncResult", "send failed: $errorCode")
    }
}
