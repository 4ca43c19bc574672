/*
 * Picks a timeout from three signals: recent RTT, recent retries and the system network type. It
 * takes the smallest of the three and tells registered listeners when that value changes. Retries
 * arrive through onRetry, are counted in a sliding window, and trigger a recompute. A main-looper
 * Handler separately counts throttle messages and turns a throttled flag on at enterCount and off
 * at outCount, notifying listeners only when the flag switches.
 */
package com.lorrenia.framework.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lorrenia.framework.prefs.SlidingWindowSum
import com.lorrenia.framework.network.interceptor.RetryInterceptor
import com.lorrenia.framework.network.kit.ThrottlingControl
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.NetworkUtils
import java.util.LinkedList
import kotlin.math.min

/**
 * 记录网络状态数据，通过该模块更新超时时间
 */
class NetworkQualityMonitor(
    private val ctx: Context
) : RetryInterceptor.RetryListener {

    companion object

    private var rttMillis: Long = 0

    private var throttled: Boolean = false
    private var retryCount: Long = 0

    private val mRTTQueue by lazy {
        SlidingWindowSum(60000L)
    }

    private val mRetryQueue by lazy {
        SlidingWindowSum(60000L)
    }

    private val mNetErrorQueue by lazy {
        SlidingWindowSum(20000L)
    }

    private val mServerErrorQueue by lazy {
        SlidingWindowSum(ThrottlingControl.expired)
    }

    /**
     * Starts at 5, so a first computed timeout of 5 notifies no listener.
     */
    private var currentTimeoutMs = 5L

    val networkStateChangeListeners: LinkedList<NetworkStateListener> by lazy {
        LinkedList<NetworkStateListener>()
    }

    /**
     * Timeout = min(rttTimeout, retryTimeout, networkTimeout)
     */
    val timeoutMs: Long
        get() = min(
            rttTimeout,
            min(retryTimeout, networkTimeout)
        )

    /**
     * 根据RTT指数决定超时时间
     */
    val rttTimeout: Long
        get() {
            AppLog.info("NetQ RTT=$rttMillis")
            // With fewer than 10 samples in the window, RTT is ignored and 5 is returned.
            // Otherwise rttMillis of 600, for example, gives 5.
            if (mRTTQueue.size() < 10)
                return 5L
            return when {
                rttMillis < 400 -> 10
                rttMillis < 800 -> 5
                else -> 1
            }
        }

    /**
     * Retry因子：根据时间窗口内的重试次数决定超时时间
     */
    val retryTimeout: Long
        get() {
            AppLog.info("NetQ Retry =$retryCount")
            // For example, 0 retries gives 10, 3 retries give 5, and 20 or more give 1.
            return when {
                retryCount == 0L -> 10
                retryCount < 20 -> 5
                else -> 1
            }
        }

    /**
     * 系统返回的网络类型对应超时
     */
    val networkTimeout: Long
        get() = when (NetworkUtils.getNetworkType(ctx)) {
            "Wifi" -> 10
            "4G" -> 10
            "3G" -> 10
            "2G" -> 5
            "NoConnection" -> 0
            else -> 1
        }

    override fun onRetry() {
        mRetryQueue.add(1L)
        retryCount = mRetryQueue.sumWithinWindow()
        updateTimeout()
    }

    /**
     * 获取一次新的超时时间的探测
     */
    private fun updateTimeout() {
        // For example, fewer than 10 RTT samples (5), 3 retries (5) and Wifi (10) give a minimum
        // of 5. With NoConnection the result is 0, whatever the other two signals say.
        val newTimeoutMs = timeoutMs
        if (newTimeoutMs != currentTimeoutMs) {
            // Listeners run synchronously on the thread that called onRetry.
            networkStateChangeListeners.forEach { it.onTimeoutChanged(newTimeoutMs) }
        }
        currentTimeoutMs = newTimeoutMs
    }

    private val handler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    // Each throttle message adds 1. Once the window sum reaches enterCount the
                    // state flips, and further messages while throttled notify no one.
                    throttleMsgWhat -> {
                        mServerErrorQueue.add(1L)
                        AppLog.debug("Throttling 500 error happened queue(expired${ThrottlingControl.expired} count=${mServerErrorQueue.sumWithinWindow()})")
                        if (mServerErrorQueue.sumWithinWindow() >= ThrottlingControl.enterCount) {
                            if (!throttled) {
                                throttled = true
                                networkStateChangeListeners.forEach { it.onThrottled() }
                            }
                        }
                    }
                    recoverMsgWhat -> {
                        // Lifting the throttle needs the sum to fall to outCount or below, not
                        // merely under enterCount. If the sum is still higher, this message
                        // changes nothing, and a later recover message must try again.
                        if (mServerErrorQueue.sumWithinWindow() <= ThrottlingControl.outCount) {
                            if (throttled) {
                                throttled = false
                                networkStateChangeListeners.forEach { it.onThrottleLifted() }
                            }
                        }
                    }
                }
            }
        }

    /**
     * These are read only inside handleMessage, so being initialized after the handler does not
     * matter once construction has finished.
     */
    private val throttleMsgWhat = 10001
    private val recoverMsgWhat = 10002

    interface NetworkStateListener {
        /**
         * 当超时时间变化时触发
         */
        fun onTimeoutChanged(newTimeoutMs: Long)

        fun onThrottled()
        fun onThrottleLifted()
    }

}
