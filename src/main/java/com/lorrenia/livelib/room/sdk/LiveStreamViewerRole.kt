/*
 * Runs one user's session in a live room, either watching the host's stream through a
 * LiveRoomController (always a KaxViewer here) or, once on mic, pushing local media through a
 * LiveStreamEngine. Two inner callback classes turn controller and engine events into watch-state
 * codes, buffering times on the LiveModel, timeout monitoring and calls on streamListener. Audio
 * from a LiveAudioController and encoded frames from the attached player both flow into whichever
 * streamEngine is current. liveModel, creatorPeerInfo and rootLayout must be set through
 * showVideo, prepareRoom, preload or reload before the controller or engine creation paths run,
 * and release tears everything down in a fixed order.
 */
package com.lorrenia.livelib.room.sdk

import android.content.Context
import android.opengl.EGLContext
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.floatwindow.LiveFloatWindowManager
import com.lorrenia.livelib.room.sdk.kax.KaxViewer
import com.lorrenia.livelib.room.sdk.layout.TTTParticipant
import com.lorrenia.livelib.room.sdk.stats.LiveQosReporter
import com.lorrenia.livelib.room.sdk.zego.ZegoParticipant
import com.lorrenia.livelib.room.sdk.zorro.ZorroParticipant
import com.lorrenia.livelib.room.task.StreamInfoTask
import com.lorrenia.quasato.audio.engine.IAudioEngine
import com.lorrenia.quasato.controller.LiveAudioController
import com.lorrenia.quasato.general.latency.AudioConfigManager
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.video.SMRecordingScheduler
import com.lorrenia.quasato.live.video.encoder.CodecProfile
import com.lorrenia.quasato.live.video.encoder.EncoderOutput
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.stvideosdk.core.model.TextureCallback

/**
 * Receives encoded video as an EncoderOutput.OutputListener and render textures as a
 * TextureCallback. startTime handed to the base is replaced with the creator uid in prepareRoom,
 * and the publisher-event filters below compare against it.
 */
class LiveStreamViewerRole(context: Context, startTime: Long) : BaseLiveSession(context, "viewer", startTime), EncoderOutput.OutputListener, TextureCallback {
    private var rootLayout: ViewGroup? = null
    private var liveRoomController: LiveRoomController? = null
    private var streamEngine: LiveStreamEngine? = null
    private var creatorPeerInfo: String? = null
    private var viewerListener: LiveStreamViewerListener? = null
    private var streamInfoTask: StreamInfoTask? = null
    private var maskView: ImageView? = null
    /**
     * Constant true, so every showMask branch below runs; the mask is the avatar image shown while
     * no video is rendering.
     */
    private val showMask = true
    /**
     * Taken from the player on the first texture and reused for every later texture.
     */
    private var renderEglContext: EGLContext? = null

    var streamListener: LiveStreamListener? = null

    /**
     * Read only when createStreamEngine builds a TTTParticipant or ZegoParticipant, so
     * setStreamFlag must be called before going on mic to take effect.
     */
    private var streamFlag = 0

    /**
     * Receives events from the viewing controller. Building an instance starts a 10-unit timeout,
     * so every new listener counts down until a later stopTimeoutMonitor call, such as the one in
     * onRecovered or onStalled.
     */
    inner class LiveStreamViewerListener : StreamEventListener {
        init {
            startTimeoutMonitor(10)
            LogUtils.warn(tag, "LiveStreamViewerListener init: " + hashCode())
        }

        /**
         * Zero means no buffering is in progress.
         */
        private var bufferingStartTime: Long = 0

        override fun onRecovered() {
            Log.i(tag, "Viewer onVideoStart")
            // Only the first recovery stamps the connection time; later recoveries leave it alone.
            if (liveModel != null && liveModel!!.live_stream_connected_time <= 0) {
                liveModel!!.live_stream_connected_time = System.currentTimeMillis()
            }
            // The field is cleared at once so audio and video callbacks stop pushing into the old
            // engine, while the engine itself is released 100 ms later on mainHandler.
            val last = streamEngine
            streamEngine = null
            if (last != null) {
                mainHandler.postDelayed({ last.release() }, 100L)
            }
            if (showMask) {
                mainHandler.post { if (maskView != null) maskView!!.visibility = View.GONE }
            }
            stopTimeoutMonitor()
            onWatchStateUpdate(20002)
        }

        override fun onClosed() {
            Log.i(tag, "Viewer onBufferingStart")
            // Repeated onClosed calls keep the earliest start: closed at t=1000 and again at
            // t=1500 keeps 1000, and an onStalled at t=3000 then records 2000 ms and resets the
            // field to 0.
            if (bufferingStartTime == 0L) {
                bufferingStartTime = System.currentTimeMillis()
            }
            onWatchStateUpdate(20003)
            startTimeoutMonitor(10)
        }

        override fun onStalled() {
            Log.i(tag, "Viewer onBufferingEnd")
            // An onStalled with no open buffering period records nothing but still reports 20004
            // and stops the timeout.
            if (bufferingStartTime > 0) {
                val duration = System.currentTimeMillis() - bufferingStartTime
                liveModel?.updateBufferTime(duration)
                bufferingStartTime = 0
            }
            onWatchStateUpdate(20004)
            stopTimeoutMonitor()
        }

        override fun onTrackStarted(uid: String, prog: Long, duration: Long, songId: String, stamp: Long) {
            // uid must parse as a Long, since toLong throws otherwise; only events from the room
            // creator, whose uid prepareRoom stored in startTime, are forwarded.
            if (uid.toLong() == startTime) {
                LogUtils.warn(tag, "onPublisherLyricPlaying: uid=$uid songId=$songId time=$prog progress=$stamp")
                streamListener?.onSegment(uid, prog, duration, songId, stamp)
            }
        }

        override fun onTrackPaused(uid: String, prog: Long, duration: Long, songId: String, stamp: Long) {
            if (uid.toLong() == startTime) {
                LogUtils.warn(tag, "onPublisherLyricPause: uid=$uid songId=$songId time=$prog progress=$stamp ")
                streamListener?.onSegmentStart(uid, prog, duration, songId, stamp)
            }
        }

        override fun onTrackStopped(uid: String, prog: Long, duration: Long, songId: String, stamp: Long) {
            if (uid.toLong() == startTime) {
                LogUtils.warn(tag, "onPublisherLyricStop: uid=$uid songId=$songId time=$prog progress=$stamp")
                streamListener?.onSegmentEnd(uid, prog, duration, songId, stamp)
            }
        }

        override fun onReady() {
            LogUtils.warn(tag, "LiveStreamViewerListener onCheckStreamState")
            // The previous task is destroyed before the new one is created, so at most one
            // StreamInfoTask is held.
            streamInfoTask?.onDestroy2()
            streamInfoTask = StreamInfoTask()
            streamInfoTask!!.run()
        }

        override fun onSyncResult(canceled: Boolean, time: Long, timestamp: String?) {
            // A null timestamp is always accepted; otherwise it must parse as a Long and equal the
            // creator uid.
            if (timestamp == null || timestamp.toLong() == this@LiveStreamViewerRole.startTime) {
                onRecvPublisherBackground(canceled, time)
            }
        }
    }

    /**
     * Set on the participant engine by createStreamEngine. It mirrors the viewer listener's
     * buffering bookkeeping and retires the viewing controller once participant video renders.
     */
    private inner class ParticipantCallback : LiveRoomCallback {
        private var bufferingStartTime: Long = 0

        override fun onStart() {
            Log.i(tag, "Paticipant onBufferingStart")
            if (bufferingStartTime == 0L) {
                bufferingStartTime = System.currentTimeMillis()
            }
            onWatchStateUpdate(20003)
            startTimeoutMonitor(10)
        }

        override fun onStatus(type: Int) {
            Log.i(tag, "Paticipant onLiveScenario:$type")
            // Does nothing while no audio controller is running.
            controller?.setPitchShift(type)
        }

        override fun onResume() {
            Log.i(tag, "Paticipant onBufferingEnd")
            if (bufferingStartTime > 0) {
                val duration = System.currentTimeMillis() - bufferingStartTime
                liveModel?.updateBufferTime(duration)
                bufferingStartTime = 0
            }
            onWatchStateUpdate(20004)
            stopTimeoutMonitor()
        }

        /**
         * First participant render: the viewing controller is dropped from the field now and
         * paused 100 ms later, then the mask is hidden.
         */
        override fun onInit() {
            val lastController = liveRoomController
            liveRoomController = null
            if (lastController != null) {
                mainHandler.postDelayed({ lastController.onPause() }, 100L)
            }
            if (showMask) {
                mainHandler.post { if (maskView != null) maskView!!.visibility = View.GONE }
            }
            LiveQosReporter.INSTANCE.onParticipantRender()
        }

        override fun onListenerSet(liveCallSubWindowModel: StreamConfig?) {
            // A null config returns before the listener is called, so onSourceChange never
            // receives null.
            streamListener?.onSourceChange(liveCallSubWindowModel ?: return)
        }

        override fun onChange(liveCallSubWindowModel: StreamConfig) {
            streamListener?.onChangeListener(liveCallSubWindowModel)
        }

        override fun onComplete() {
            streamListener?.onError("paticipant")
        }

        override fun onRoomInfo(userId: Long?, uid: String?, enabled: Boolean, type: Int) {
            // A null uid reaches the listener as an empty string; onMessage does the same.
            streamListener?.onViewerInfo(userId, uid ?: "", enabled, type)
        }

        override fun onMessage(uid: String?) {
            streamListener?.onUrl(uid ?: "")
        }

        override fun onStop() {
            streamListener?.onFinish()
        }

        override fun onCode(code: Int) {
            // Both the QoS report and the listener call run through mainHandler, in posting order,
            // whatever thread reported the code.
            mainHandler.post {
                LiveQosReporter.INSTANCE.onCallError(code, "onNotifyError")
                streamListener?.onProgress(code)
            }
        }

        override fun onToggle(mute: Boolean) {
            streamListener?.onPlayChanged(mute)
        }

        override fun onTimeChanged(canceled: Boolean, time: Long) {
            onRecvPublisherBackground(canceled, time)
        }
    }

    private var currentUserId: String? = null
    val roomController: LiveRoomController?
        get() = liveRoomController

    override fun onTextureReady(textureId: Int, width: Int, height: Int) {
        // The context is captured once; later textures reuse it even if the player is replaced.
        if (renderEglContext == null && player != null) {
            renderEglContext = player?.eglContext
        }
        streamEngine?.setupEgl(textureId, width, height, renderEglContext)
    }

    val elapsedTime: Long?
        get() = liveRoomController?.getElapsedTime()

    /**
     * Teardown order: base session, player, participant engine (media stopped before callbacks are
     * detached and the engine released), then the viewing controller is paused, its listener
     * detached and refreshed. IllegalStateException from the player is logged and teardown
     * continues.
     */
    override fun release() {
        super.release()
        try {
            player?.release()
        } catch (e: IllegalStateException) {
            Log.e("LiveStreamViewerRole", "PreviewScheduler stop live exception: " + e.message)
        }
        // stopPushParticipant runs only when an engine exists, so the audio controller is left
        // alone otherwise.
        streamEngine?.let { engine ->
            stopPushParticipant()
            engine.setVideoCallback(null)
            engine.setListener(null)
            engine.release()
        }
        streamEngine = null
        liveRoomController?.apply {
            onPause()
            handleEvent(null)
            refresh()
        }
        liveRoomController = null
        streamListener = null
        viewerListener = null
        maskView = null
        streamInfoTask?.onDestroy2()
        streamInfoTask = null
        LiveQosReporter.INSTANCE.stop()
    }

    /**
     * Unlike release, this drops the engine and controller references after refresh without
     * stopping or releasing them, and keeps viewerListener and streamInfoTask.
     */
    fun releaseForReuse() {
        super.release()
        streamEngine = null
        liveRoomController?.refresh()
        liveRoomController = null
        streamListener = null
        maskView = null
    }

    /**
     * startTime becomes the creator uid, or 0 if there is no creator, which the track and sync
     * filters rely on. loadAvatar here requires maskView to be set already.
     */
    fun prepareRoom(liveModel: LiveModel, creatorPeerInfo: String) {
        LiveQosReporter.INSTANCE.start(creatorPeerInfo)
        this.liveModel = liveModel
        currentUserId = UserManager.currentUserId
        this.creatorPeerInfo = creatorPeerInfo
        startTime = liveModel.creator?.uid?.toLong() ?: 0
        resetLiveTimes(liveModel)
        liveRoomController?.sendMessage(this.creatorPeerInfo)
        loadAvatar()
    }

    fun resumeRoom() {
        liveRoomController?.onResume()
    }

    fun startRoom() {
        liveRoomController?.onStart()
    }

    /**
     * An existing controller must be a KaxViewer, since the cast throws otherwise; with none, one
     * is built by initRoomParticipant. Returns true when a controller exists afterwards.
     */
    fun showVideo(liveModel: LiveModel, creatorPeerInfo: String, rootLayout: ViewGroup, listener: LiveStreamListener?): Boolean {
        LiveQosReporter.INSTANCE.start(creatorPeerInfo)
        this.liveModel = liveModel
        currentUserId = UserManager.currentUserId
        this.rootLayout = rootLayout
        this.creatorPeerInfo = creatorPeerInfo
        streamListener = listener
        // rootLayout must contain this view; a null result fails the cast to a non-null ImageView.
        maskView = rootLayout.findViewById<View>(R.id.anchor_mask_imageview) as ImageView
        liveRoomController?.apply {
            (this as KaxViewer).bindView(rootLayout)
            // Logs milliseconds elapsed since the model's enter_room_start_time.
            LogUtils.warn("live_record", "LiveStreamViewerRole showVideo time: ${System.currentTimeMillis() - liveModel.enter_room_start_time}")
        } ?: run {
            initRoomParticipant()
        }
        loadAvatar()
        return liveRoomController != null
    }

    fun reattachVideo() {
        val controller = liveRoomController
        val layout = rootLayout
        // Does nothing unless both a controller and a layout were kept from an earlier showVideo.
        if (controller != null && layout != null) {
            val viewer = controller as KaxViewer
            viewer.hideCover()
            // Re-registers the kept listener, so events reach this role again after the view moves
            // back.
            viewer.handleEvent(viewerListener)
            viewer.reattachView(layout)
            LiveFloatWindowManager.hideBySwitchFullScreen()
        }
    }

    private fun loadAvatar() {
        // When the model has a creator, maskView must be non-null, as the !! throws otherwise; the
        // placeholder shows until the image loads.
        liveModel?.creator?.let { creator ->
            val requestManager = GlideSdk.getRequestManager(App.INSTANCE)
            requestManager.load(creator.getProfileImage())
                    .placeholder(R.drawable.ic_avatar_unknow)
                    .transform(RoundCornerBorderTransform(App.INSTANCE, 5, 2))
                    .centerInside()
                    .into(maskView!!)
        }
    }

    fun preload(liveModel: LiveModel, creatorPeerInfo: String): Boolean {
        LiveQosReporter.INSTANCE.start(creatorPeerInfo)
        this.liveModel = liveModel
        currentUserId = UserManager.currentUserId
        this.creatorPeerInfo = creatorPeerInfo
        val createUserId = this.liveModel!!.creator.uid
        Log.i(tag, "preload, createUserId: $createUserId," + "creatorPeerInfo: ${this.creatorPeerInfo}")
        Log.i(tag, "preload, liveModel: ${this.liveModel}")
        // a viewer kept alive by the floating window is reused instead of preloading
        if (LiveFloatWindowManager.player != null) {
            return false
        }
        val controller = KaxViewer()
        controller.preload(this.creatorPeerInfo)
        viewerListener = LiveStreamViewerListener()
        controller.handleEvent(viewerListener)
        resetLiveTimes(liveModel)
        controller.release()
        liveRoomController = controller
        // True whenever this point is reached.
        return liveRoomController != null
    }

    private fun initRoomParticipant() {
        // liveModel must be set, as the !! throws otherwise.
        val createUserId = liveModel!!.creator.uid
        Log.i(tag, "initRoomParticipant, createUserId: $createUserId," + "creatorPeerInfo: $creatorPeerInfo")
        Log.i(tag, "initRoomParticipant, liveModel: $liveModel")
        val controller: LiveRoomController
        var type = false
        val floatPlayer = LiveFloatWindowManager.player
        // Reusing the floating-window player: it is moved into rootLayout and the floating window
        // is hidden.
        if (floatPlayer != null) {
            type = true
            val viewer = floatPlayer as KaxViewer
            viewer.reattachView(rootLayout)
            LiveFloatWindowManager.hideBySwitchFullScreen()
            controller = viewer
        } else {
            val viewer = KaxViewer()
            viewer.setup(creatorPeerInfo, rootLayout)
            controller = viewer
        }
        liveRoomController = controller
        viewerListener = LiveStreamViewerListener()
        liveRoomController?.handleEvent(viewerListener)
        // The reused player is already playing, so the timeout the new listener just started is
        // stopped and 20006 is reported at once; a fresh viewer instead has its live times reset.
        if (type) {
            stopTimeoutMonitor()
            onWatchStateUpdate(20006)
        } else {
            resetLiveTimes(liveModel!!)
            liveRoomController?.release()
        }
    }

    fun reload(liveModel: LiveModel, creatorPeerInfo: String, scene: String) {
        LogUtils.warn(tag, "reload")
        currentUserId = UserManager.currentUserId
        this.liveModel = liveModel
        this.creatorPeerInfo = creatorPeerInfo
        // Only the model, peer info and user id are refreshed; startTime and the view are left
        // unchanged.
        liveRoomController?.sendNamedMessage(creatorPeerInfo, scene)
    }

    override fun onStreamTimeout() {
        // 20005 is reported on every timeout, but the error report is sent only while
        // isReconnecting is still unset.
        onWatchStateUpdate(20005)
        if (!isReconnecting) {
            isReconnecting = true
            // "3T" picks its own prefix; "kax" and every other type, for example "zego", share the
            // second one.
            val prefix = when (liveModel?.stream_type) {
                "3T" -> "104001031"
                "kax" -> "104001016"
                else -> "104001016"
            }
            reportError(prefix, "liveId:${liveModel?.live_id}-streamType:${liveModel?.stream_type}-creator:${liveModel?.creator?.uid}")
        }
    }

    private fun startPushParticipant() {
        Log.i(tag, "startPushParticipant")
        val streamType = liveModel?.stream_type
        // Maps stream type to the key-shift passed to the audio engine: "3T" to 3, "zorro" to 4,
        // "zego" to 6, "zego_hybrid" to 7, anything else to 0.
        val keyShift = when {
            streamType == "3T" -> 3
            streamType == "zorro" -> 4
            streamType == "zego" -> 6
            streamType == "zego_hybrid" -> 7
            else -> 0
        }
        // Nothing starts when createStreamEngine returned null for an unknown type.
        streamEngine?.apply {
            start()
            // Zego types start the player preview here and do not start the audio engine.
            if (streamType == "zego" || streamType == "zego_hybrid") {
                player?.startPreview()
            } else {
                // retry once with the opposite stream limit when the audio engine fails to start
                if (startAudioEngine(keyShift, isLimitedStream()) != 0) {
                    stopAudioEngine()
                    startAudioEngine(keyShift, !isLimitedStream())
                    streamEngine?.setVideoEnabled(!isLimitedStream())
                }
            }
        }
    }

    fun changeToVideoParticipant() {
        Log.i(tag, "changeToVideoParticipant")
        changeToParticipant(true)
    }

    fun changeToVoiceParticipant() {
        Log.i(tag, "changeToVoiceParticipant")
        changeToParticipant(false)
    }

    private fun changeToParticipant(video: Boolean) {
        Log.i(tag, "changeToParticipant,video:$video")
        role = "paticipant"
        // The viewer listener is detached and playback stopped first, so no watch events arrive
        // after the role switches.
        liveRoomController?.apply {
            handleEvent(null)
            onStop()
            if (showMask) {
                onPause()
                (this as KaxViewer).hideCover()
                liveRoomController = null
            }
        }
        if (showMask) {
            maskView?.visibility = View.VISIBLE
        }
        // Any previous engine is released before the new one is built, so only one participant
        // engine exists at a time.
        streamEngine?.release()
        streamEngine = null
        streamEngine = createStreamEngine(video)
        startPushParticipant()
        LiveQosReporter.INSTANCE.onParticipantJoined(streamEngine, video)
    }

    /**
     * The mask is shown right away; the rest of the switch runs 50 ms later on mainHandler.
     */
    fun changeToViewer() {
        Log.i(tag, "changeToViewer")
        mainHandler.post {
            if (showMask) {
                maskView?.visibility = View.VISIBLE
            }
        }
        mainHandler.postDelayed({
            LiveQosReporter.INSTANCE.onViewerJoined()
            stopPushParticipant()
            role = "viewer"
            streamEngine?.apply {
                setVideoCallback(null)
                stop()
                if (showMask) {
                    release()
                    streamEngine = null
                }
            }
            liveRoomController?.apply {
                onPause()
            }
            liveRoomController = null
            // The new controller comes with a new listener, which restarts the timeout monitor.
            liveRoomController = createRoomController()
            liveRoomController?.release()
        }, 50)
    }

    /**
     * Uses creatorPeerInfo and rootLayout from an earlier showVideo or prepare call.
     */
    private fun createRoomController(): LiveRoomController {
        val controller = KaxViewer()
        controller.setup(creatorPeerInfo, rootLayout)
        viewerListener = LiveStreamViewerListener()
        controller.handleEvent(viewerListener)
        return controller
    }

    private fun createStreamEngine(video: Boolean): LiveStreamEngine? {
        // liveModel must be set; compareTo == 0 here is plain string equality.
        val streamType = liveModel!!.stream_type
        val engine: LiveStreamEngine = when {
            streamType.compareTo("3T") == 0 -> TTTParticipant(context, rootLayout, currentUserId, startTime, liveModel, video, streamFlag)
            streamType.compareTo("zorro") == 0 -> ZorroParticipant(context, rootLayout, currentUserId, startTime, liveModel, video)
            streamType.compareTo("zego") == 0 -> ZegoParticipant(context, rootLayout, currentUserId, startTime, liveModel, video, streamFlag)
            streamType.compareTo("zego_hybrid") == 0 -> ZegoParticipant(context, rootLayout, currentUserId, startTime, liveModel, video, streamFlag)
            else -> return null
        }
        // Only video engines get the player as video source and this role as record listener,
        // which is how onConfig and onFrame reach the engine.
        if (video) {
            engine.setVideoCallback(player)
        }
        engine.setListener(ParticipantCallback())
        if (video) {
            player?.setRecordListener(this@LiveStreamViewerRole)
        }
        // Zego types set flash mode 2 on the player and all other types set 0.
        val zego = liveModel?.stream_type == "zego"
        val hybrid = liveModel?.stream_type == "zego_hybrid"
        if (!zego && !hybrid) {
            player?.setFlashMode(0)
        } else {
            player?.setFlashMode(2)
        }

        return engine
    }

    fun startEngine() {
        streamEngine?.start()
    }

    private fun stopPushParticipant() {
        Log.i(tag, "stopPushParticipant")
        stopParticipantAVEngine()
    }

    /**
     * Returns 0 at once when an audio controller already exists, which is why the retry in
     * startPushParticipant calls stopAudioEngine first to null it. Mic and reverb follow the base
     * session's isPaused and isStreaming.
     */
    private fun startAudioEngine(keyShiftType: Int, isLimitedStream: Boolean): Int {
        if (controller != null) {
            return 0
        }
        controller = LiveAudioController()
        controller?.setMicEnabled(isPaused)
        controller?.setReverbEnabled(isStreaming)
        var latency = RecordDataUtils.get().getLatency()
        val sampleRate = RecordDataUtils.get().getRecordConfig(1)
        val channelCount = RecordDataUtils.get().getRecordConfig(3)
        // -9999 marks an unset latency, fall back to the default one
        if (-9999 == latency) {
            latency = LivePrefs.latencyDefault.toInt()
        }
        controller?.setAudioDataCallback(object : IAudioEngine.AudioDataCallback {
            override fun onData(data: ByteArray, size: Int, captureTime: Long, sequence: Long) {
                // Captured audio goes to the engine current at callback time and is dropped when
                // there is none.
                streamEngine?.pushAudioFrame(data, size, captureTime)
            }

            override fun onCodecConfig(data: ByteArray) {}
        })
        controller?.setKeyShift(keyShiftType)
        var ret = 0
        // Key-shift 2 never starts recording and returns 0; a null controller also yields 0, and
        // any non-zero result is tracked.
        if (keyShiftType != 2) {
            ret = controller?.startRecording(latency.toDouble(), -1, sampleRate, channelCount, isLimitedStream, AudioConfigManager.createRecorder()) ?: 0
            Log.d(tag, "startLive ret:$ret")
            if (ret != 0) {
                LiveActionTracker.INSTANCE.track("participant", "streamViewer_startAudioEngine", "ret=$ret")
            }
        }
        return ret
    }

    /**
     * Same as stopAudioEngine but also stops the player, so video capture ends too.
     */
    private fun stopParticipantAVEngine() {
        Log.i(tag, "stopParticipantAVEngine")
        controller?.apply {
            finishRecording()
            destroy()
        }
        player?.stop()
        controller = null
    }


    private fun stopAudioEngine() {
        Log.i(tag, "stopAudioEngine")
        controller?.apply {
            finishRecording()
            destroy()
        }
        controller = null
    }

    /**
     * Codes sent in this class: 20002 on recovery, 20003 when buffering starts, 20004 when it
     * ends, 20005 on timeout and 20006 on floating-window reuse.
     */
    private fun onWatchStateUpdate(state: Int) {
        Log.i(tag, "onWatchStateUpdate,$state")
        streamListener?.onCount(state)
    }

    fun prepareLiveEnd() {
        Log.i(tag, "prepareLiveEnd")
    }

    override fun onConfig(config: ByteArray?) {
        // The codec config is kept in pps and also sent to the engine as SEI data.
        pps = config
        streamEngine?.sendSeiData(config)
    }

    override fun onFrame(frame: ByteArray?, offset: Int, length: Int, timestamp: Long, sequence: Long) {
        // Every encoded frame is profiled, and forwarded only when an engine exists.
        CodecProfile.getInstance().recordFrame(timestamp, length == 42, offset)
        streamEngine?.pushVideoFrame(frame, offset, length, timestamp, sequence)
    }

    override fun onSetup(isFrontCamera: Boolean) {
        streamListener?.onMute(isFrontCamera)
    }

    fun attachPlayer(player: SMRecordingScheduler?) {
        this.player = player
    }

    private fun onRecvPublisherBackground(background: Boolean, time: Long) {
        // Applied only when the state changes and the time is newer. With isLocked=false and
        // startTime=100, (true,150) updates and shows the leave message, (true,200) is ignored
        // because the state is unchanged, and (false,120) is ignored because it is older than 150.
        if (LiveRoomState.instance.isLocked != background && time > LiveRoomState.instance.startTime) {
            LiveRoomState.instance.isLocked = background
            LiveRoomState.instance.startTime = time
            mainHandler.post {
                ResourceUtils.showMessage(ResourceUtils.getString(if (background) R.string.live_room_host_leave else R.string.live_room_host_back))
            }
        }
        Log.i(tag, "onRecvPublisherBackground, background:$background, time:$time")
    }

    fun setStreamFlag(flag: Int) {
        streamFlag = flag
    }

    fun onPause() {
        liveRoomController?.onPause()
    }

    fun pause() {
        liveRoomController?.onStop()
    }

    fun flush() {
        liveRoomController?.refresh()
    }

    /** Stops the host stream's player for good; the role keeps its participant engine. */
    fun stopPlayback() {
        liveRoomController?.onStop()
        liveRoomController?.onPause()
        liveRoomController = null
    }

    /** Ends the on-mic participant engine, as release does, and keeps watching. */
    fun releaseVideo() {
        streamEngine?.let { engine ->
            stopPushParticipant()
            engine.setVideoCallback(null)
            engine.setListener(null)
            engine.release()
        }
        streamEngine = null
    }

    fun stop() {
        // Playback is stopped before release pauses, detaches and drops the controller.
        liveRoomController?.onStop()
        release()
    }

}
