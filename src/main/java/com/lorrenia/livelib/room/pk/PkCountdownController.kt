/*
 * Turns the server-sent PK start, punish and stop times into a countdown in seconds, driven by a
 * CountdownHandler. setPkTimes must run first, because the countdown is computed from those stored
 * times against ServerClock. startPkCountdown then creates the handler on first use and starts the
 * first phase, and startPunishCountdown restarts the same handler for the punish phase. The
 * handler notifies the listener given to the constructor, and release drops the handler so that a
 * later start builds a fresh one.
 */
package com.lorrenia.livelib.room.pk

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.quasato.online.smgateway.ServerClock

class PkCountdownController(mCountdownListener: CountdownHandler.CountdownReferent) {
    private val logTag = this.javaClass.simpleName
    private var startTime: Long = 0
    private var punishTime: Long = 0
    private var stopTime: Long = 0
    private var timer: CountdownHandler? = null
    var status = "pk_status_not_in_pk"
    private var listener: CountdownHandler.CountdownReferent

    /**
     * 根据服务器的时间，产生本地的PK流程相关时间。
     */
    private val curCountdownTime: Long
        get() {
            val curTime = ServerClock.currentTimeMillis()
            LogUtils.warn(logTag, "calCurCountdownTime curTime: $curTime mStartTime: $startTime mPunishTime: $punishTime mStopTime: $stopTime")
            // Example, with times in ms: start 0, punish 300000, stop 360000. At 100000 this gives
            // 200000; at 299500, punish minus 1000 is below now, so it gives 60500.
            val curCountdownTime = if (startTime <= curTime) {
                // 已开始且距惩罚时间超过1秒时，倒计时到惩罚时间；否则倒计时到结束时间。
                if (punishTime - 1000 < curTime) {
                    stopTime - curTime
                } else {
                    punishTime - curTime
                }
            } else {
                stopTime - curTime
            }
            LogUtils.warn(logTag, "calCurCountdownTime curCountdownTime: $curCountdownTime")
            return curCountdownTime
        }

    /**
     * 开始pk阶段。
     */
    fun startPkCountdown() {
        if (timer == null) {
            timer = CountdownHandler(listener)
        }
        status = PkManager.instance.getPkStatus()
        // Integer division truncates, so 60500 ms becomes 60 seconds.
        timer?.startCountdown(ServerClock.currentTimeMillis(), curCountdownTime / 1000)
        timer?.startTicking()
    }

    /**
     * 开始惩罚阶段
     */
    fun startPunishCountdown() {
        timer?.stopTicking()
        status = "pk_status_punish"
        timer?.startCountdown(ServerClock.currentTimeMillis(), curCountdownTime / 1000)
        timer?.startTicking()
    }

    /**
     * 定时器取消。外部需要主动调用
     */
    fun cancelTimer() {
        timer?.stopTicking()
    }

    /**
     *  socket的时间点，单位转换为毫秒
     */
    fun setPkTimes(notifyBean: PkNotifyBean) {
        this.startTime = notifyBean.startTime * 1000
        this.punishTime = notifyBean.punishTime * 1000
        this.stopTime = notifyBean.stopTime * 1000
    }

    /**
     * 清除资源。
     */
    fun release() {
        timer?.stopTicking()
        timer = null
    }

    init {
        this.listener = mCountdownListener
    }
}
