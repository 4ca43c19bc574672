/*
 * Runs a once-per-second countdown whose ticks are timed from a server-clock start time, so late
 * messages do not make it drift. startCountdown must set the total and start time before
 * startTicking begins the message loop.
 */
package com.lorrenia.livelib.room.pk

import android.os.Message
import com.lorrenia.quasato.general.jump.WeakHandler
import com.lorrenia.quasato.online.smgateway.ServerClock

class CountdownHandler(referent: CountdownReferent?) : WeakHandler<CountdownHandler.CountdownReferent>(referent) {
    private var totalSeconds = 0L
    private var elapsedSeconds = 0L
    private var ticking = false
    private var serverStartTime = 0L

    fun startCountdown(serverTime: Long, total: Long) {
        this.serverStartTime = serverTime
        this.totalSeconds = total
        this.elapsedSeconds = 0
    }

    fun startTicking() {
        if (ticking) return
        ticking = true
        elapsedSeconds = 0
        sendEmptyMessage(0)
    }

    fun stopTicking() {
        if (!ticking) return
        ticking = false
        elapsedSeconds = 0
        removeCallbacksAndMessages(null)
    }

    override fun onMessage(message: Message?, ref: CountdownReferent) {
        if (message?.what == 0) {
            val remain = totalSeconds - elapsedSeconds
            // A total of 3 gives onRemain with 3, 2, 1 and 0, then onFinish on the fifth tick.
            if (remain < 0) { //如果时间到了
                //则停止发消息
                stopTicking()
                ref.onFinish()
            } else { //否则再发消息
                ref.onRemain(remain)
                elapsedSeconds += 1
                // Waits until the next whole second after serverStartTime. For example, if
                // elapsedSeconds is now 1 and 400 ms have passed, the next tick waits 600 ms.
                sendEmptyMessageDelayed(0, elapsedSeconds * 1000 - (ServerClock.currentTimeMillis() - serverStartTime))
            }
        }
    }

    interface CountdownReferent {
        fun onFinish()
        fun onRemain(remain: Long)
    }
}
