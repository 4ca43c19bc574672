/*
 * Coordinates requests to move the live stream to another stream type. requestPublish validates
 * the type, records it as the pending switch and calls the stream-info API, retrying failed calls
 * up to a cap unless the switch came from the idle path. A successful response is written into
 * LiveRoomState.liveModel and handed to LiveStreamController, whose event callback ends the switch
 * through finish, which runs the caller's Action callbacks. Separately, onStreamConnected keeps an
 * RTCIdleChecker per stream id that polls every ten seconds and, after five quiet minutes,
 * requests a switch with scene rtcIdle. All state sits in one shared instance, and stop clears it.
 */
package com.lorrenia.livelib.room.sdk

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.bean.CreateStreamInfoResponse
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.LiveRoomLoader
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.videocall.LiveCallManager
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.StreamInfoModel
import io.reactivex.disposables.Disposable

/**
 * 引擎切换控制器，用于发起引擎切换请求
 * 不负责具体的流引擎切换实现
 */
class LiveEngineSwitchHelper {

    companion object {
        private const val TAG = "LiveEngineSwitchHelper"

        /**
         * Single lazily created instance; every field below is shared through it, so
         * requestPublish, onStreamConnected and stop all act on the same state.
         */
        val instance: LiveEngineSwitchHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveEngineSwitchHelper()
        }
    }

    /**
     * Number of API calls made for the current switch; it is reset to 0 by each new request, by a
     * success and when requestStreamInfo gives up after it passes 5.
     */
    private var retryCount = 0

    /**
     * Subscription of the in-flight request; it is disposed before every new request and in stop,
     * so an older response is not delivered.
     */
    private var retryDisposable: Disposable? = null

    /**
     * Action of the switch in progress, non-null from requestPublish until finish or stop;
     * requestPublish returns it again to callers asking for the same type.
     */
    private var pendingAction: Action? = null
    /**
     * Stream type of the latest requested switch; finish keeps it, and only stop clears it.
     */
    var currentStreamType: String? = null
        private set

    /**
     * True when the scene was rtcIdle; such switches give up on the first API or network error,
     * and their response is dropped if the checker no longer reports idle.
     */
    private var idle = false
    /**
     * Start of the current switch in milliseconds, used for the duration tracked on apply, finish
     * and error.
     */
    private var startTime = 0L
    private var publishing: Boolean = false

    val isPublishing: Boolean
        get() = publishing
    /**
     * Non-forced request: while a switch is pending it refuses any other type, and with nothing
     * pending it refuses the room's current stream_type.
     */
    fun requestPublish(scene: String, streamType: String): Action {
        return requestPublish(scene, streamType, force = false)
    }
    /**
     * 发起推流请求
     */
    fun requestPublish(scene: String, streamType: String, force: Boolean): Action {
        Log.d(TAG, "requestNewStreamLivePublish,$streamType,from $scene ...")
        // Unsupported types are rejected before any state changes, returning the shared
        // Action.Error.
        if (!StreamTypeSupport.isSupported(streamType)) {
            Log.d(TAG, "requestNewStreamLivePublish_error,streamType:$streamType, not support ...")
            LiveActionTracker.INSTANCE.track("publish", "requestNewStreamLivePublish_error", "desc=not support", "streamType=$streamType")
            return Action.Error
        }
        // Without force, a request for the pending type joins it by getting the same Action back;
        // any other type is refused until that switch ends.
        if (!force && pendingAction != null) {
            if (streamType.compareTo(currentStreamType!!) == 0) {
                return pendingAction!!
            } else {
                LiveActionTracker.INSTANCE.track("publish", "requestNewStreamLivePublish_warn", "error=changing","streamType=$streamType")
                Log.d(TAG, "requestNewStreamLivePublish error,is changing($currentStreamType),input:$streamType...")
                return Action.Error
            }
        } else if (!force){
            // With nothing pending, asking for the type the room already streams is reported as
            // Action.Error; this path requires LiveRoomState.liveModel to be set.
            val liveModel = LiveRoomState.liveModel!!
            if (streamType.compareTo(liveModel.stream_type) == 0) {
                Log.d(TAG, "requestNewStreamLivePublish,same streamType:$streamType, skip ...")
                return Action.Error
            }
        }
        LiveActionTracker.INSTANCE.track("publish", "requestNewStreamLivePublish", "streamType=$streamType", "scene=$scene", "desc=force_$force")
        // The replaced Action is kept so its error callback runs after the new switch has started;
        // a forced request therefore fails whatever switch was pending.
        val previousAction = pendingAction
        // Cancels a retry scheduled by the replaced switch so it does not issue an extra request
        // for the new one.
        handler.removeCallbacks(retryRunnable)
        currentStreamType = streamType
        retryCount = 0
        // The scene rtcIdle marks the switch as idle-driven, which turns off retries and adds the
        // idle check on success.
        idle = scene == "rtcIdle"
        pendingAction = Action()
        startTime = System.currentTimeMillis()
        publishing = true
        requestStreamInfo()
        previousAction?.errorRunnable?.run()
        return pendingAction!!
    }

    /**
     * Handler on the looper of the thread that created the instance; retries and idle polls run on
     * that thread.
     */
    private var handler = Handler()
    private val retryRunnable = Runnable { requestStreamInfo() }
    private var idleChecker: RTCIdleChecker? = null

    /**
     * Stream id the current checker belongs to; -1 means none, and stop sets it back.
     */
    private var connectedStreamId = -1L
    /**
     * A new stream id replaces the checker with a fresh one, while a repeated id keeps it and only
     * passes the type on; for ids 7, 7, 8, checkers are created on the first and third calls.
     */
    fun onStreamConnected(streamType: String, streamId: Long) {
        Log.d(TAG, "streamLiveConnected,streamType: $streamType")
        if (streamId != connectedStreamId) {
            Log.d(TAG, "streamLiveConnected,restart checker,streamType: $streamType")
            idleChecker?.stopChecking()
            idleChecker = RTCIdleChecker()
            connectedStreamId = streamId
        }
        idleChecker?.updateStreamType(streamType)
    }

    /**
     * Clears the checker's quiet-period start so the five-minute count begins again at its next
     * poll; nothing happens without a checker.
     */
    fun resetIdleTime() {
        Log.d(TAG, "resetRtcIdleTime")
        idleChecker?.resetActiveTime()
    }

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private val idleTimeout = 5 * 60 * 1000

    /**
     * Polls every ten seconds once the stream type changes; lastActiveTime marks the first poll
     * that found no call or PK, and any busy poll sets it back to 0.
     */
    private inner class RTCIdleChecker {
        private var lastActiveTime = 0L
        var streamType: String = "unknown"
            private set

        /**
         * Idle means not busy and a quiet-period start has been recorded; it does not compare the
         * elapsed time with idleTimeout.
         */
        fun isIdle(): Boolean {
            if (isRtcOrVideoCallBusy()) return false
            return lastActiveTime != 0L
        }

        fun updateStreamType(streamType: String) {
            Log.d(TAG, "RTCIdleChecker,updateStreamType:${streamType}")
            applyStreamType(streamType)
        }

        fun resetActiveTime() {
            lastActiveTime = 0L
        }

        /**
         * Each call cancels a pending poll and clears the timestamp. The first type received is
         * only stored, and streamType never changes after that. Later, unknown and kax start
         * nothing, and a type differing from the stored one starts polling in ten seconds if the
         * room has an RTC type. For example, after a then b, polling starts and an idle switch
         * requests a.
         */
        fun applyStreamType(streamType: String) {
            lastActiveTime = 0L
            handler.removeCallbacks(checkRunnable)
            if (this.streamType == "unknown") {
                this.streamType = streamType
                Log.d(TAG, "RTCIdleChecker,updateStreamType:${streamType}, first streamtype got...")
                return
            }
            if (streamType == "unknown" || streamType == "kax") {
                Log.d(TAG, "RTCIdleChecker,updateStreamType:${streamType}, no need check...")
                return
            }
            if (this.streamType != streamType) {
                val liveModel = LiveRoomState.liveModel!!
                if (!TextUtils.isEmpty(liveModel.getRTCType())) {
                    Log.d(TAG, "RTCIdleChecker,updateStreamType:${streamType}, check start...")
                    handler.postDelayed(checkRunnable, 10 * 1000L)
                }
            }
        }

        fun stopChecking() {
            Log.d(TAG, "RTCIdleChecker,stop...")
            lastActiveTime = 0L
            handler.removeCallbacks(checkRunnable)
        }

        private val checkRunnable = Runnable { checkIdle() }
        /**
         * A busy poll restarts the quiet period; the first quiet poll records the time, and a poll
         * at least idleTimeout later requests the switch and stops polling. Otherwise it polls
         * again in ten seconds: quiet from T0, the poll at T0 + 300 s sees slap 300000 and
         * switches.
         */
        private fun checkIdle() {
            if (isRtcOrVideoCallBusy()) {
                Log.d(TAG, "RTCIdleChecker,check,pk/videocall...")
                lastActiveTime = 0L
            } else {
                if (lastActiveTime <= 0L) {
                    lastActiveTime = System.currentTimeMillis()
                } else {
                    val slap = System.currentTimeMillis() - lastActiveTime
                    Log.d(TAG, "RTCIdleChecker hit,slap:$slap")
                    if (slap >= idleTimeout) {
                        idle = true
                        // Non-forced, so it is refused while another switch is pending or when the
                        // room already streams this type.
                        requestPublish("rtcIdle", streamType)
                        return
                    }
                }
            }
            handler.postDelayed(checkRunnable, 10 * 1000L)
        }
    }

    /**
     * Busy means a video-call delegate is ready or a PK is active; either one blocks idle
     * detection.
     */
    private fun isRtcOrVideoCallBusy(): Boolean {
        return LiveCallManager.instance.isDelegateReady() || PkManager.instance.isPkActive
    }


    /**
     * The Action callbacks are cleared before it is dropped, so nothing is reported for the
     * abandoned switch; removing every handler callback stops both retries and idle polls.
     */
    fun stop() {
        Log.d(TAG, "stop")
        LiveActionTracker.INSTANCE.track("publish", "LiveEngineSwitchHelper_stop")
        handler.removeCallbacksAndMessages(null)
        retryDisposable?.dispose()
        retryDisposable = null
        pendingAction?.errorRunnable = null
        pendingAction?.finishRunnable = null
        pendingAction = null
        currentStreamType = null
        idleChecker?.stopChecking()
        idleChecker = null
        connectedStreamId = -1L
        publishing = false
    }

    /**
     * Issues one create-stream-info call for currentStreamType and counts it. Once retryCount
     * passes 5 it fails instead, so a retried switch makes at most six calls: counts 0 to 5 are
     * sent, and the seventh attempt sees 6 and finishes with retryMax_6.
     */
    private fun requestStreamInfo() {
        retryDisposable?.dispose()
        val liveModel = LiveRoomState.liveModel
        // Without a room model there is no live_id to send, so the switch fails at once.
        if (liveModel == null) {
            retryCount = 0
            retryDisposable = null
            finish("liveModel_null")
            return
        }
        if (retryCount > 5) {
            val count = retryCount
            retryCount = 0
            retryDisposable = null
            finish("retryMax_$count")
            return
        }

        val observer = object : ApiObserver<CreateStreamInfoResponse>() {
            override fun onSuccess(model: CreateStreamInfoResponse) {
                retryCount = 0
                // With no checker the idle check is skipped and the response is applied directly.
                val checker = idleChecker
                if (checker == null) {
                    LiveActionTracker.INSTANCE.track("publish", "requestNewStreamLivePublish_ignore_noChecker", "idle=$idle", "streamType=$currentStreamType")
                    handleResponse(model)
                    return
                }
                // An idle switch is applied only if the checker still reports idle when the
                // response arrives.
                if (idle && !checker.isIdle()) {
                    LiveActionTracker.INSTANCE.track("publish", "requestNewStreamLivePublish_ignore_notIdle", "idle=$idle", "streamType=$currentStreamType")
                    // Passing the stored type back only cancels the pending poll and clears the
                    // timestamp, and the response is not applied.
                    checker.applyStreamType(checker.streamType)
                    return
                }
                handleResponse(model)
            }

            override fun showError(code: Int, message: String) {
                LiveActionTracker.INSTANCE.track("publish", "createNewLiveStreamInfo_apiError", "error=$code", "retry=$retryCount", "desc=$message")
                // Idle switches fail on the first error; others retry after one second through
                // retryRunnable, and each retry counts toward the cap.
                if (idle) {
                    finish("onApiError")
                } else {
                    handler.postDelayed(retryRunnable, 1000)
                }
            }

            // Network failures follow the same policy as API errors.
            override fun onDestroy2() {
                LiveActionTracker.INSTANCE.track("publish", "createNewLiveStreamInfo_onNetError", "retry=$retryCount")
                if (idle) {
                    finish("onNetError")
                } else {
                    handler.postDelayed(retryRunnable, 1000)
                }
            }

            override fun onFinish() {
            }
        }
        // The write-through transformer is applied before subscribing, and the disposable is
        // stored afterwards so the next request or stop can cancel it.
        LiveApiRepository.api2.createNewLiveStreamInfo(liveModel.live_id, currentStreamType).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        retryDisposable = observer.getDisposable()
        retryCount++
    }

    /**
     * Success needs data with both a push URL and stream info. For kax, an empty result is
     * accepted by giving it a single kax StreamInfoModel, while any other type fails.
     */
    private fun handleResponse(response: CreateStreamInfoResponse) {
        if (response.data == null) {
            finish("CreateStreamInfoResponse_error")
        } else {
            val data = response.data!!
            val ok = !data.pushUrl.isNullOrEmpty() && !data.streamInfo.isNullOrEmpty()
            if (!ok) {
                if (currentStreamType == "kax") {
                    data.streamInfo = listOf(StreamInfoModel().apply {
                        this.type = "kax"
                    })
                } else {
                    finish("CreateStreamInfoResponse_empty_url")
                    return
                }
            }
            // The response is copied into the room model and parsed before pushURL is set; the
            // switch ends only when LiveStreamController reports an event to the listener.
            val liveModel = LiveRoomState.liveModel!!

            liveModel.call_limit = data.callLimit!!
            liveModel.stream_info = data.streamInfo
            LiveRoomLoader.parseLiveModel(liveModel)
            liveModel.pushURL = data.pushUrl
            val endTime = System.currentTimeMillis()
            val slap = endTime - startTime
            LiveActionTracker.INSTANCE.track("publish", "requestNewStreamLivePublish_apply_ok", "streamType=$currentStreamType",
                    "call_limit=${liveModel.call_limit}", "push_url=${liveModel.pushURL}", "stream_info=${liveModel.stream_info}", "duration=$slap", "idle=$idle")
            LiveStreamController.getInstance()?.setLiveModelListener(liveModel, object : PlaybackListener.StringEventListener {
                override fun onStringEvent(event: String?, detail: String?, extra: String?) {
                    // Any event ends the switch as a success, with no error passed.
                    finish()
                }
            })
        }
    }

    /**
     * Clears pendingAction and publishing before running finishRunnable, or errorRunnable when
     * error is non-null, so a callback can start a new switch without being refused as pending.
     */
    private fun finish(error: String? = null) {
        Log.d(TAG, "requestNewStreamLivePublish error = $error")
        val action = pendingAction
        pendingAction = null
        publishing = false
        val endTime = System.currentTimeMillis()
        val slap = endTime - startTime
        if (error == null) {
            LiveActionTracker.INSTANCE.track("publish", "requestNewStreamLivePublish_finish", "idle=$idle", "streamType=$currentStreamType", "duration=$slap")
            action?.finishRunnable?.run()
        } else {
            LiveActionTracker.INSTANCE.track("publish", "requestNewStreamLivePublish_error", "error=$error", "idle=$idle", "duration=$slap")
            action?.errorRunnable?.run()
        }
    }

    /**
     * Handle returned by requestPublish; onFinish and onError each store one callback and return
     * the same object for chaining, and a later call replaces the earlier callback.
     */
    class Action {

        var finishRunnable: Runnable? = null
        var errorRunnable: Runnable? = null
        fun onFinish(run: Runnable): Action {
            this.finishRunnable = run
            return this
        }

        fun onError(run: Runnable): Action {
            this.errorRunnable = run
            return this
        }

        companion object {
            /**
             * One shared instance returned for every rejected request; it never becomes
             * pendingAction, so this class never runs its callbacks.
             */
            val Error: Action by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                Action()
            }
        }
    }
}
