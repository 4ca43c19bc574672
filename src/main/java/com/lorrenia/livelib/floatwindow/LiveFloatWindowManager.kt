/*
 * Moves a live-room player into a floating window and keeps it there until something closes it.
 * show and showAndPrepare attach the player to a new LiveFloatWindowView and register this object
 * for stream events. They then add the view through SmGatewayCenter and subscribe to bus and
 * login/logout streams. showAndPrepare also takes over the room task's message handler and starts
 * polling live status. Stream and gateway callbacks become Message codes sent to the view's
 * mLiveSignal, toasts, or a close. Every hide or close path ends in reset, which disposes
 * subscriptions, clears the handler and drops the captured state, so later posts and messages are
 * skipped.
 */
package com.lorrenia.livelib.floatwindow

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lorrenia.config.AppConfig
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.live.network.callback.LiveResponseCallback
import com.lorrenia.live.network.callback.ResponseCallback
import com.lorrenia.livelib.LiveNavigator
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveStatusResponse
import com.lorrenia.livelib.event.LiveStreamInfoChangeEvent
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.sdk.LiveRoomController
import com.lorrenia.livelib.room.sdk.StreamEventListener
import com.lorrenia.livelib.signal.MessageCallback
import com.lorrenia.livelib.utils.LiveLogManager
import com.lorrenia.quasato.general.event.PlayerFocusChangedEvent
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.liveinterfacelib.model.LiveFinishEvent
import com.lorrenia.quasato.online.view2.SmGatewayCenter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.LogoutEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object LiveFloatWindowManager : MessageCallback, StreamEventListener {

    private const val TAG = "LiveFloatWindowManager"

    /**
     * Creator uid captured at show time; onSyncResult ignores results whose non-null pin differs
     * from it.
     */
    var uid: String? = null
        private set
    var source: String? = null
        private set
    var player: LiveRoomController? = null
        private set
    /**
     * Main-looper handler created on each show; it carries host status toasts and status polls,
     * and reset removes all its pending callbacks before nulling it.
     */
    private var handler: Handler? = null
    /**
     * The view's message receiver; postMessage silently drops codes while this is null, that is
     * before show or after reset.
     */
    private var liveSignal: MessageCallback? = null
    /**
     * Created lazily by addDisposable and discarded by clearDisposables, so each show gets a fresh
     * composite.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Wall-clock milliseconds at the end of a successful show; 0 means not showing, and
     * reportAndClose then reports a time of 0.
     */
    private var startTime: Long = 0


    /**
     * Shows the window without taking over the room task's handler and without polling live
     * status. A null player returns silently; an exception is only printed and leaves
     * already-assigned fields in place.
     */
    fun show(player: LiveRoomController?, source: String?) {
        try {
            if (player == null) return
            AppLogger.info(
                TAG,
                "show live floatwindow uid: ${LiveRoomState.instance.creatorUid} liveId: ${LiveRoomState.instance.liveId}"
            )
            handler = Handler(Looper.getMainLooper())
            uid = LiveRoomState.instance.creatorUid
            this.source = source
            this.player = player
            val floatWindowView = LiveFloatWindowView(App.INSTANCE)
            this.liveSignal = floatWindowView.mLiveSignal
            player.attachView(floatWindowView.videoFrame)
            // Registers this object as the StreamEventListener, so onRecovered, onClosed,
            // onStalled and onSyncResult arrive here.
            this.player?.handleEvent(this)
            floatWindowView.videoFrame.setOnClickListener {
                val liveModel: LiveModel? = LiveRoomState.instance.liveModel
                if (liveModel != null) {
                    AppLogger.info(TAG, "on live floatwindow click")
                    // The live model is read when the click happens, not at show time, so a click
                    // after LiveRoomState was reset does nothing.
                    LiveNavigator.jumpToLiveRoom(App.INSTANCE, liveModel, LiveFloatWindowManager.source, null, getWindowTag())
                }
            }
            SmGatewayCenter.addFloatView(floatWindowView, true, true, null, null)
            // The emitted focus event carries the live type, so PlayerFocusListener does not close
            // the window for it.
            subscribeEvents()
            startTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like show, but also routes the room task's messages to onMessage and starts the live-status
     * poll loop.
     */
    fun showAndPrepare(player: LiveRoomController?, source: String?) {
        try {
            if (player == null) return
            AppLogger.info(TAG, "show live floatwindow uid: ${LiveRoomState.instance.creatorUid} liveId: ${LiveRoomState.instance.liveId}")
            handler = Handler(Looper.getMainLooper())
            uid = LiveRoomState.instance.creatorUid
            this.source = source
            this.player = player
            // Existing listeners are cleared before this object becomes the room handler;
            // detachRoomListener undoes this on a passive or initiative close.
            RoomTaskHolder.task?.clearMessageListener()
            RoomTaskHolder.task?.setRoomHandler(this)
            val floatWindowView = LiveFloatWindowView(App.INSTANCE)
            liveSignal = floatWindowView.mLiveSignal
            player.attachView(floatWindowView.videoFrame)
            this.player?.handleEvent(this)
            floatWindowView.videoFrame.setOnClickListener {
                LiveRoomState.instance.liveModel?.let {
                    AppLogger.info(TAG, "on live floatwindow click")
                    LiveNavigator.jumpToLiveRoom(App.INSTANCE, it, LiveFloatWindowManager.source, null, getWindowTag())
                }
            }
            SmGatewayCenter.addFloatView(floatWindowView, true, true, null, null)
            if (!LiveRoomState.instance.isSharingEnabled) {
                // show the buffering state on the float window
                floatWindowView.postDelayed({
                    postMessage(3002)
                }, 50)
            }
            subscribeEvents()
            requestLiveStatus()
            startTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 被动关闭，用户没做主动操作，只关闭浮窗
     */
    fun hideByPassive() {
        // Detaches the room handler and pauses the player before reset, because reset drops the
        // player reference; LiveRoomState is left untouched.
        AppLogger.info(TAG, "hideByPassive")
        detachRoomListener()
        stopPlayback()
        reset()
        SmGatewayCenter.hideFloatView()
    }

    /**
     * Neither pauses the player nor detaches the room task handler; it only clears this object's
     * references and hides the view.
     */
    fun hideBySwitchFullScreen() {
        AppLogger.info(TAG, "hideBySwitchFullScreen")
        reset()
        SmGatewayCenter.hideFloatView()
    }

    /**
     * 主动关闭，来自用户的主动操作
     */
    fun closeByInitiative() {
        // Same teardown as hideByPassive, plus it clears LiveRoomState and the mic flag; debug
        // builds also upload the live log.
        AppLogger.info(TAG, "closeByInitiative")
        detachRoomListener()
        stopPlayback()
        reset()
        SmGatewayCenter.hideFloatView()
        LiveRoomState.instance.resetAll()
        LiveRoomState.instance.isMicEnabled = false
        AppLogger.flush()
        if (AppConfig.isDebug()) {
            LiveLogManager.uploadLiveLog()
        }
    }

    /**
     * The duration is computed before closing because reset zeroes startTime: shown at 1000 ms and
     * closed at 61000 ms gives 60000. LiveFinishEvent is emitted after subscriptions are disposed,
     * so this object's own LiveFinishListener does not run for it.
     */
    fun reportAndClose() {
        val event = hashMapOf<String, Any?>()
        event["time"] = if (startTime != 0L) System.currentTimeMillis() - startTime else 0L
        reportLiveEvent("show", "total_window_time", event)
        closeByInitiative()
        RxBus.getDefault().emit(LiveFinishEvent())
    }

    /**
     * Does not pause or detach the player; callers that need playback stopped call stopPlayback
     * first.
     */
    private fun reset() {
        clearDisposables()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        player = null
        liveSignal = null
        startTime = 0
        source = null
        uid = null
    }

    private fun subscribeEvents() {
        RxBus.getDefault().emit(PlayerFocusChangedEvent(PlayerFocusChangedEvent.KEY_PLAY_TYPE_LIVE))
        addDisposable(RxBus.getDefault().toObservable(PlayerFocusChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PlayerFocusListener)
        )
        addDisposable(RxBus.getDefault().toObservable(LiveFinishEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LiveFinishListener)
        )
        addDisposable(RxBus.getDefault().toObservable(LiveStreamInfoChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StreamChangeReloader)
        )
        // These two streams have no observeOn, so their listeners run on whatever thread
        // UserManager emits on.
        addDisposable(UserManager.observeLogin().subscribe(LoginListener))
        addDisposable(UserManager.observeLogout().subscribe(LogoutListener))
    }

    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    /**
     * Disposes and nulls together, so a later addDisposable builds a new composite instead of
     * adding to a disposed one.
     */
    private fun clearDisposables() {
        if (disposables?.isDisposed == false) {
            disposables?.dispose()
            disposables = null
        }
    }

    /**
     * Pauses the player and reports the watch result with errorCode 2; onRecovered reports the
     * same event with errorCode 1.
     */
    private fun stopPlayback() {
        player?.onPause()
        LiveLogReporter.reportWatchResult(
            liveModel = LiveRoomState.instance.liveModel,
            source = "live_float_window",
            errorCode = 2
        )
    }

    /**
     * Posts 3003 to the view and reports a watch result with errorCode 1.
     */
    override fun onRecovered() {
        LogUtils.warn(TAG, "onVideoStart")
        postMessage(3003)
        LiveLogReporter.reportWatchResult(
            liveModel = LiveRoomState.instance.liveModel,
            source = "live_float_window",
            errorCode = 1
        )
    }

    /**
     * Posts 3002, the same code showAndPrepare posts for the buffering state.
     */
    override fun onClosed() {
        LogUtils.warn(TAG, "onBufferingStart")
        postMessage(3002)
    }

    /**
     * Posts 3003 like onRecovered but reports nothing.
     */
    override fun onStalled() {
        LogUtils.warn(TAG, "onBufferingEnd")
        postMessage(3003)
    }

    override fun onReady() {
        LogUtils.warn(TAG, "onCheckStreamState")
    }

    /**
     * State changes only when the lock flag differs and the timestamp is newer. With stored
     * startTime 500, a result at 400 is ignored even if the flag changed. After reset the handler
     * is null, so the state still updates but no toast is shown.
     */
    override fun onSyncResult(isActive: Boolean, lastActiveAt: Long, pin: String?) {
        if (pin != null && pin != uid) return
        LogUtils.warn(TAG, "onPublisherStatus:$isActive, time:$lastActiveAt")
        if (LiveRoomState.instance.isLocked != isActive && lastActiveAt > LiveRoomState.instance.startTime) {
            LiveRoomState.instance.apply {
                isLocked = isActive
                startTime = lastActiveAt
            }
            handler?.post(HostStatusToast(isActive))
        }
    }

    override fun onTrackPaused(uid: String, startTime: Long, duration: Long, songId: String, lastSuccessAt: Long) = Unit

    override fun onTrackStopped(uid: String, startTime: Long, duration: Long, songId: String, lastSuccessAt: Long) = Unit

    override fun onTrackStarted(uid: String, startTime: Long, duration: Long, songId: String, lastSuccessAt: Long) = Unit

    /**
     * Codes 11, 4002 and 6004 close the window; 6003 closes it and toasts arg1; all other codes
     * are ignored. Both actions are scheduled on the Android main thread instead of running
     * inline.
     */
    override fun onMessage(message: Message?) {
        if (AppConfig.isDebug()) {
            LogUtils.warn(TAG, "handleLiveMessage: ${message?.toString()}")
        }
        when (message?.what) {
            11, 4002, 6004 -> {
                AppLogger.info(TAG, "closeByInitiative by gateway msg:${message.what}")
                AndroidSchedulers.mainThread().scheduleDirect(CloseRunnable)
            }
            6003 -> {
                AndroidSchedulers.mainThread().scheduleDirect(GatewayErrorToast(message))
            }
        }
    }

    /**
     * Releases the room task both by clearing its handler and by dropping the holder's reference.
     */
    private fun detachRoomListener() {
        RoomTaskHolder.task?.let {
            it.setRoomHandler(null)
        }
        RoomTaskHolder.task = null
    }

    /**
     * A liveId of 0 is treated as no live and stops the loop. The request's disposable joins the
     * composite, so reset cancels an in-flight request.
     */
    private fun requestLiveStatus() {
        val liveId = LiveRoomState.instance.liveId
        if (liveId == 0L) return
        val callback = LiveStatusCallback()
        val baseResponseCallback = LiveResponseCallback(callback)
        LiveApiRepository.fetchLiveStatus(liveId, baseResponseCallback)
        addDisposable(baseResponseCallback.disposable)
    }

    /**
     * A new Message is built for each call, so receivers can keep it without it being reused here.
     */
    private fun postMessage(what: Int) {
        val msg = Message()
        msg.what = what
        liveSignal?.onMessage(msg)
    }

    /**
     * Mutates the caller's map in place. A null creatorUid reports 0, while a non-numeric one
     * makes toLong throw NumberFormatException.
     */
    fun reportLiveEvent(type: String, obj: String, params: MutableMap<String, Any?>) {
        val networkType = NetworkUtil.getNetworkType(App.INSTANCE)
        params["network"] = networkType
        params["live_id"] = LiveRoomState.instance.liveId
        val broadcasterId = LiveRoomState.instance.creatorUid?.toLong() ?: 0L
        params["broadcaster_id"] = broadcasterId
        EventLogger.getInstance().log("live_room", type, obj, "", params)
    }

    private fun getWindowTag(): String {
        return "live_float_window"
    }

    // EVENTS
    private object PlayerFocusListener: Consumer<PlayerFocusChangedEvent> {
        override fun accept(event: PlayerFocusChangedEvent) {
            onFocusChanged(event)
        }

        private fun onFocusChanged(event: PlayerFocusChangedEvent) {
            if (event.eventType != PlayerFocusChangedEvent.KEY_PLAY_TYPE_LIVE) {
                AppLogger.info(TAG, "receive event PlayerFocusChangedEvent livefloatwindow close when eventType != PlayerFocusChangedEvent.KEY_PLAY_TYPE_LIVE")
                closeByInitiative()
            }
        }
    }

    private object LiveFinishListener: Consumer<LiveFinishEvent> {
        override fun accept(event: LiveFinishEvent) {
            onLiveFinished(event)
        }

        private fun onLiveFinished(event: LiveFinishEvent) {
            AppLogger.info(TAG, "receive event LiveFinishEvent livefloatwindow close")
            closeByInitiative()
        }
    }

    private object StreamChangeReloader: Consumer<LiveStreamInfoChangeEvent> {
        override fun accept(event: LiveStreamInfoChangeEvent) {
            onStreamInfoChanged(event)
        }

        private fun onStreamInfoChanged(event: LiveStreamInfoChangeEvent) {
            AppLogger.info(TAG, "receive event LiveStreamInfoChangeEvent livefloatwindow reload")
            player?.sendNamedMessage(
                LiveRoomState.instance.liveModel?.creatorPeerInfo,
                "api_stream_change_flow_wnd"
            )
        }
    }

    private object LogoutListener: Consumer<LogoutEvent> {
        override fun accept(t: LogoutEvent) {
            onLogout(t)
        }

        private fun onLogout(event: LogoutEvent) {
            closeByInitiative()
        }
    }

    private object LoginListener: Consumer<LoginEvent> {
        override fun accept(t: LoginEvent) {
            onLogin(t)
        }

        private fun onLogin(event: LoginEvent) {
            event.component1()
            closeByInitiative()
        }
    }

    private class HostStatusToast(private val hostLeft: Boolean) : Runnable {
        override fun run() {
            val msgId = when (hostLeft) {
                // true shows the host-leave string and false the host-back string.
                true -> R.string.live_room_host_leave
                else -> R.string.live_room_host_back
            }
            ResourceUtils.showMessage(ResourceUtils.getString(msgId))
        }
    }

    private object CloseRunnable : Runnable {
        override fun run() {
            closeByInitiative()
        }
    }

    private class GatewayErrorToast(
            private val message: Message
    ) : Runnable {
        override fun run() {
            AppLogger.info(TAG, "closeByInitiative by gateway disconnect")
            closeByInitiative()
            val msg = ResourceUtils.getString(R.string.float_window_party_error_tip)
            ToastUtils.show("$msg (code: ${message.arg1})")
        }
    }

    /**
     * Drives the poll loop: status 1 schedules another request after 30 s, any other status closes
     * the window, and an error retries after 10 s. The loop ends on a non-1 status or when reset
     * clears the handler, after which the null handler skips the posts.
     */
    private class LiveStatusCallback : ResponseCallback<LiveStatusResponse>() {
        override fun onSuccess(response: LiveStatusResponse) {
            response.run {
                LogUtils.debug(TAG, "liveStatus, status = ${data.status}")
                if (data.status == 1) {
                    handler?.postDelayed(StatusPollRunnable, 30 * 1000)
                } else {
                    closeByInitiative()
                }
            }
        }

        override fun onError(code: Int, msg: String) {
            handler?.postDelayed(StatusRetryRunnable, 10 * 1000)
        }

        /**
         * Used for retries after errors; it performs the same request as StatusPollRunnable.
         */
        private object StatusRetryRunnable : Runnable {
            override fun run() {
                requestLiveStatus()
            }
        }

        private object StatusPollRunnable : Runnable {
            override fun run() {
                requestLiveStatus()
            }
        }
    }
}
