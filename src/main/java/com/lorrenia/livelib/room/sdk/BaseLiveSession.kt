/*
 * Base for live streaming sessions that keeps shared state: the session's role, live model, audio
 * controller, codec parameter bytes and a main-looper handler. Subclasses start a TimeoutMonitor
 * that calls their onStreamTimeout when it elapses, and they register Rx subscriptions with
 * addDisposable. They call release to dispose those subscriptions, cancel pending main-thread work
 * and log buffering statistics. reportError attaches live and network details to error reports.
 */
package com.lorrenia.livelib.room.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.lorrenia.framework.App
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.controller.LiveAudioController
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.video.SMRecordingScheduler
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The role string is fixed at construction and sets the three role flags below by exact string
 * match.
 */
abstract class BaseLiveSession(context: Context?, mRole: String, startTime: Long) {
    var liveModel: LiveModel? = null
    var player: SMRecordingScheduler? = null
    var context: Context? = null
        private set
    private var disposables: CompositeDisposable? = null
    val tag = this.javaClass.simpleName
    var controller: LiveAudioController? = null
    var role: String = ""
    var isReconnecting = false
    var isPaused = false
    var startTime: Long = 0
    var sampleRate = 44100
    val channelCount = 2
    var isStreaming = false
    var sps: ByteArray? = null
    var pps: ByteArray? = null
    private var timeoutMonitor: TimeoutMonitor? = null
    val mainHandler = Handler(Looper.getMainLooper())
    private val isPusher: Boolean = TextUtils.equals(mRole, "pusher")
    private val isViewer: Boolean = TextUtils.equals(mRole, "viewer")
    val isParticipant: Boolean = TextUtils.equals(mRole, "paticipant")

    /**
     * The constructor parameter shadows the context property, whose setter is private, so it is
     * assigned here.
     */
    init {
        this.context = context
        this.role = mRole
        this.startTime = startTime
    }

    /**
     * Prepares a model for a new stream: the start time becomes now, end and connected times go
     * back to -1, and buffer and averages go to zero.
     */
    fun resetLiveTimes(liveModel: LiveModel) {
        liveModel.live_stream_start_time = System.currentTimeMillis()
        liveModel.live_stream_end_time = -1L
        liveModel.live_stream_connected_time = -1L
        liveModel.buffer = 0L
        liveModel.bitrate_avg = 0
        liveModel.delayMs_avg = 0
    }

    fun startTimeoutMonitor(timeoutSeconds: Int) {
        // Cancelling first leaves at most one pending timeout, so calling this again restarts the
        // countdown.
        stopTimeoutMonitor()
        timeoutMonitor = TimeoutMonitor()
        // Seconds are converted to milliseconds, e.g. 15 becomes 15000.
        timeoutMonitor!!.schedule(timeoutSeconds * 1000)
        AppLogger.log(tag, "startTimeoutMonitor,timeout:[$timeoutSeconds]s")
    }

    fun stopTimeoutMonitor() {
        if (timeoutMonitor != null) {
            timeoutMonitor!!.cancel()
            timeoutMonitor = null
        }
        AppLogger.log(tag, "stopTimeoutMonitor")
    }

    abstract fun onStreamTimeout()
    open fun onReady() {}

    inner class TimeoutMonitor : Runnable {
        fun schedule(timeoutMillis: Int) {
            mainHandler.postDelayed(this, timeoutMillis.toLong())
        }

        fun cancel() {
            mainHandler.removeCallbacks(this)
        }

        override fun run() {
            // With no live model the timeout passes silently and onStreamTimeout is not called.
            if (liveModel == null) return
            cancel()
            Log.w(tag, "pull&push live stream timeout!")
            onStreamTimeout()
        }
    }

    fun isLimitedStream(): Boolean {
        if (liveModel == null) return false
        // A stream counts as limited when its type is "3T" or its call_limit is 2.
        if ("3T" == liveModel!!.stream_type) return true
        return if (liveModel!!.call_limit == 2) true else false
    }

    val activeController: LiveAudioController?
        get() = controller

    protected fun reportError(errCode: String, message: String) {
        // Any exception while building or sending the report is printed and swallowed, so callers
        // never fail because of reporting.
        try {
            val params = HashMap<String, Any?>()
            if (liveModel != null) {
                params["stream_type"] = liveModel!!.stream_type
                params["host_id"] = liveModel!!.creator.uid
                params["live_id"] = liveModel!!.live_id.toString()
            }
            params["user_id"] = UserPreferences.currentUserId
            params["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
            AppRouter.reportErrorWithDetail(errCode, message, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun addDisposable(disposable: Disposable) {
        // Created lazily, and again after disposeAll sets it to null, so a session can keep adding
        // subscriptions after release.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable)
    }

    private fun disposeAll() {
        if (disposables != null && !disposables!!.isDisposed) {
            disposables!!.dispose()
            disposables = null
        }
    }

    open fun release() {
        Log.i(tag, "release in")
        liveModel?.live_stream_end_time = System.currentTimeMillis()
        disposeAll()
        stopTimeoutMonitor()
        // A null token removes every pending callback and message on mainHandler, not only the
        // timeout monitor.
        mainHandler.removeCallbacksAndMessages(null)
        if (liveModel != null) {
            // A live time of 0 is replaced by -1 so the percentage never divides by zero
            val t2 = if (liveModel!!.liveTime == 0L) -1L else liveModel!!.liveTime
            // For example, buffer 500 and liveTime 10000 give 500 × 100 / 10000 = 5%.
            LogUtils.d(tag, "release,connect time:" + liveModel!!.videoLoadTime + ",live time:" + liveModel!!.liveTime + ",buffer time:" + liveModel!!.buffer + ",percent:" + liveModel!!.buffer * 100 / t2 + "%")
        }
        context = null
        LogUtils.d(tag, "release out")
    }

    companion object
}
