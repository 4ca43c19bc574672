/*
 * Sends a configurable payload and code through SmGateway at a fixed interval on its own
 * HandlerThread. Replies and errors are passed to every listener entry whose code matches the code
 * the beat was sent with. start creates the thread and handler once, subscribes to HeartbeatEvent,
 * posts the beat task and schedules another one interval later. Each beat reschedules itself
 * before sending, so beats repeat until destroy. A HeartbeatEvent, such as one from postEvent,
 * restarts the countdown. Unset settings fall back to defaults, and destroy resets them, drops the
 * subscription and quits the thread, so a later start rebuilds everything.
 */
package com.lorrenia.framework.smgateway.heartbeat

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.lorrenia.framework.smgateway.SMGateway
import com.lorrenia.framework.smgateway.SmGateway
import com.lorrenia.framework.smgateway.event.HeartbeatEvent
import com.lorrenia.framework.smgateway.settings.GatewaySettings
import com.lorrenia.framework.smgateway.callback.TimedCallback
import com.lorrenia.framework.utils.cache.CacheManager
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 用于执行不同的心跳包, 并回调事件
 *
 * 需要做什么?
 * 1, 定时发送心跳包
 * 2, 将发送等待对象记录下来
 */
open class Heartbeat(smSocket: SmGateway) {

    /**
     * Non-null means start has already subscribed, so calling start again does not add a second
     * subscriber.
     */
    private var subscription: Disposable? = null
    /**
     * Created together with handler in start and cleared together in stopBeat; while handler is
     * null every scheduling call is a silent no-op.
     */
    private var heartbeatThread: HandlerThread? = null
    private var handler: Handler? = null

    private var socket = smSocket
    /**
     * null counts as enabled; this flag only gates event-driven reschedules, not the timed beats.
     */
    private var enabled: Boolean? = null

    private var payload: ByteArray? = null
    private val emptyPayload = ByteArray(0)

    private var tag: String? = null
    private val defaultTag = "GatewayHeartbeat"

    private var code: Int? = null
    private val defaultCode = 16777473

    /**
     * Seconds; converted to milliseconds when scheduling, so the default gives a 10000 ms delay.
     */
    private var intervalSeconds: Int? = null
    private val defaultIntervalSeconds = 10

    fun setEnabled(enabled: Boolean?) {
        this.enabled = enabled
    }

    fun setPayload(array: ByteArray?) {
        this.payload = array
    }

    private fun getPayload(): ByteArray = this.payload ?: emptyPayload

    fun setTag(s: String?) {
        this.tag = s
    }

    private fun getTag(): String = this.tag ?: defaultTag

    fun setCode(code: Int?) {
        this.code = code
    }

    private fun getCode(): Int = this.code ?: defaultCode

    fun setIntervalSeconds(seconds: Int?) {
        this.intervalSeconds = seconds
    }

    private fun getIntervalSeconds(): Int = this.intervalSeconds ?: defaultIntervalSeconds

    /**
     * Restores every setting to its default and drops all listeners, but leaves the thread and
     * subscription running.
     */
    fun reset() {
        listeners.clear()
        enabled = null
        payload = null
        tag = null
        code = null
        intervalSeconds = null
    }

    /**
     * Copy-on-write, so callbacks can iterate while callers add or remove entries through
     * getListeners; ListenerEntry has no equals, so entries are distinct by identity.
     */
    private val listeners = CopyOnWriteArraySet<ListenerEntry>()
    fun getListeners(): CopyOnWriteArraySet<ListenerEntry> = listeners

    /**
     * 开始心跳
     */
    fun start() {
        Log.d("HeartBeat", "${getTag()} startBeat")
        if (heartbeatThread == null) {
            val thread = HandlerThread("HeartBeat")
            thread.start()
            handler = Handler(thread.looper)
            this.heartbeatThread = thread
        }

        if (subscription == null) {
            subscription = CacheManager.getInstance().observe(HeartbeatEvent::class.java).subscribe(object : Consumer<HeartbeatEvent> {
                override fun accept(t: HeartbeatEvent) {
                    onEvent(t)
                }

                fun onEvent(event: HeartbeatEvent) {
                    this@Heartbeat.scheduleDelayedBeat()
                }
            })
        }
        handler?.post(beatTask)
        scheduleNextBeat()
    }

    fun postEvent() {
        CacheManager.getInstance().emit(HeartbeatEvent())
    }

    /**
     * 延迟发送心跳包
     */
    private fun scheduleDelayedBeat() {
        // Uses the same null-as-true rule as the enabled field.
        if (enabled ?: true) {
            Log.d("HeartBeat", "${getTag()} delayScheduleOneBeat")
            scheduleNextBeat()
        }
    }

    /**
     * 间隔时间后发送下一次心跳包
     */
    private fun scheduleNextBeat() {
        Log.d("HeartBeat", "${getTag()} scheduleOneBeat ${getIntervalSeconds()}s")
        // Clearing everything first keeps at most one beat queued. For example, with a 10 s
        // interval, an event at 7 s moves the next beat from 10 s to 17 s.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(beatTask, getIntervalSeconds() * 1000L)
    }

    /**
     * 关闭整个心跳
     */
    private fun stopBeat() {
        Log.d("HeartBeat", "${getTag()} stopBeat")
        reset()
        subscription?.dispose()
        subscription = null
        heartbeatThread?.quit()
        heartbeatThread = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * 发送心跳的实体
     */
    private val beatTask = Runnable {
        if (GatewaySettings.debugEnabled) {
            SMGateway.log(String.format("%s heart beat has sent ## on Thread id: %d", getTag(), Thread.currentThread().id))
            Log.d("HeartBeat", "new ${String.format("%s heart beat has sent ## on Thread id: %d", getTag(), Thread.currentThread().id)}\n\n\n")
        }

        try {
            // Rescheduling before the send keeps the beats going even when send throws, since the
            // exception is caught below.
            scheduleNextBeat()
            // Captured once, so replies are matched against the code this beat used even if
            // setCode changes it before the reply arrives.
            val currentCode = getCode()
            socket.send(getPayload(), currentCode, object : TimedCallback() {
                override fun onData(array: ByteArray?, length: Int) {
                    for (entry in getListeners()) {
                        if (entry.getCode() == currentCode) {
                            entry.getListener().onData(array, length)
                        }
                    }
                }

                override fun onError(code: Int, message: String?) {
                    for (entry in getListeners()) {
                        if (entry.getCode() == currentCode) {
                            entry.getListener().onError(code, message)
                        }
                    }
                }

            })
        } catch (e: Exception) {
            // The failure is only printed; the next beat is already queued.
            e.printStackTrace()
        }
    }

    /**
     * 完全关闭这个类
     */
    fun destroy() {
        // After this, start can run again because stopBeat nulls the thread, handler and
        // subscription, but settings and listeners must be set up again.
        Log.d("HeartBeat", "${getTag()} destroy")
        stopBeat()
    }

    /**
     * Pairs a callback with the heartbeat code it wants replies for.
     */
    class ListenerEntry(listener: TimedCallback, code: Int) {
        private val listener = listener
        private val code = code
        fun getCode() = code
        fun getListener() = listener
    }

}
