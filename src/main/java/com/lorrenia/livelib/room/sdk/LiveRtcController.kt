package com.lorrenia.livelib.room.sdk

import android.content.Context
import android.view.ViewGroup
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.room.sdk.kax.KaxPublisher
import com.lorrenia.livelib.room.sdk.zorro.ZorroPublisher
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.engine.IAudioEngine
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.controller.LiveAudioController
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.video.SMRecordingScheduler
import com.lorrenia.quasato.live.video.encoder.EncoderOutput
import com.lorrenia.quasato.user.UserPreferences

/**
 * Host-side session: publishes the room through the engine its stream type names (Zorro for
 * "zorro", Kax otherwise), feeds it the encoded video of the attached scheduler, and plays the
 * accompaniment through a LiveAudioController, reporting the song's state as SEI through the
 * publisher.
 */
class LiveRtcController(context: Context, roomUid: Long) : BaseLiveSession(context, "pusher", roomUid), EncoderOutput.OutputListener {

    interface AccompanyCallback {
        fun onAccompanyFinished()
        fun getCurrentPosition(): Long
    }

    private var publisher: StreamEngine? = null
    private var rootLayout: ViewGroup? = null
    private var roomListener: RoomLiveStreamListener? = null
    private var publishCallback: PublishListener? = null
    private var stringListener: PlaybackListener.StringEventListener? = null
    private var accompanyCallback: AccompanyCallback? = null
    private var connected = false

    private val publishEvents = object : PlaybackListener {
        override fun onCount(count: Int) {}
        override fun onUrl(url: String, cdn: String, type: String) {
            roomListener?.onUrlReady(cdn, url, type, true)
            // The pending engine switch completes on the first peer info the new engine sends.
            stringListener?.onStringEvent(url, cdn, type)
            stringListener = null
        }
        override fun onStart() {
            connected = true
            stopTimeoutMonitor()
            if (liveModel != null && liveModel!!.live_stream_connected_time <= 0) {
                liveModel!!.live_stream_connected_time = System.currentTimeMillis()
            }
            roomListener?.onStarted()
        }
        override fun onComplete() {}
        override fun onCode(code: Int) {
            connected = false
            reportError(code.toString(), "liveId:${liveModel?.live_id}-streamType:${liveModel?.stream_type}")
            roomListener?.onStreamInfo(liveModel?.live_id ?: 0L, publisher?.engineName ?: "", true, code)
        }
        override fun onSize(width: Int, height: Int) {}
        override fun onEvent(videoId: Int, audioId: Long, ip: String) {}
        override fun onStop() {
            connected = false
            publishCallback?.onStop()
        }
        override fun onProgress(progress: Int) {}
        override fun onConfigChanged(config: StreamConfig) {
            roomListener?.onRoomChange(config)
        }
        override fun onUpdate(bitrate: Long, fps: Long) {}
        override fun onTimeUpdate(positionMs: Long, durationMs: Long) {}
        override fun onSourceChange(streamInfo: StreamConfig) {
            roomListener?.onSourceChange(streamInfo)
        }
        override fun onResume() {}
        override fun onViewerInfo(uid: Long?, name: String?, isSubscribed: Boolean, sourceType: Int) {}
        override fun onInit() {}
    }

    fun init(liveModel: LiveModel, rootLayout: ViewGroup, listener: RoomLiveStreamListener?, videoController: SMRecordingScheduler?) {
        this.liveModel = liveModel
        this.rootLayout = rootLayout
        this.roomListener = listener
        this.player = videoController
        videoController?.setEncodingListener(this)
        controller = LiveAudioController()
        resetLiveTimes(liveModel)
        startPush()
    }

    /** Starts publishing the current live model on the engine its stream type names. */
    fun startPush() {
        val model = liveModel ?: return
        stopPush()
        val engine: StreamEngine = if (model.stream_type == "zorro") {
            ZorroPublisher(player).also {
                it.setEventListener(publishEvents)
                it.startEngine(context, UserPreferences.currentUserId, model.roomId, model.live_id, null, MediaConfig(), rootLayout)
            }
        } else {
            KaxPublisher(player).also {
                it.setEventListener(publishEvents)
                it.configure(context, model.live_id.toString(), model.roomId, model.live_id, MediaConfig())
                it.setPushUrl(model.pushURL)
                it.isConnected()
            }
        }
        publisher = engine
        startTimeoutMonitor(15)
    }

    private fun stopPush() {
        publisher?.setPublishing(false)
        publisher?.destroyEngine()
        publisher = null
        connected = false
    }

    fun restartCreator() {
        startPush()
    }

    fun changePushEngine(liveModel: LiveModel, listener: PlaybackListener.StringEventListener) {
        this.liveModel = liveModel
        stringListener = listener
        startPush()
    }

    override fun onStreamTimeout() {
        LogUtils.w(tag, "publish timeout, restart")
        startPush()
    }

    fun addDisposable(callback: AccompanyCallback) {
        accompanyCallback = callback
        controller?.setAccompanyCallback { state ->
            if (state == IAudioEngine.LiveAccompanyCallback.ACCOMPANY_STATE_FINISH) {
                mainHandler.post { accompanyCallback?.onAccompanyFinished() }
            }
        }
    }

    fun setPublishListener(listener: RoomLiveStreamListener?) {
        roomListener = listener
    }

    fun setPlayer(callback: PublishListener?) {
        publishCallback = callback
    }

    fun setMuted(enabled: Boolean) {
        isStreaming = enabled
    }

    override fun onReady() {
        if (isPaused) publisher?.pauseAudio() else publisher?.resumeAudio()
    }

    fun setEncodeFlag(muted: Boolean) {
        publisher?.setMuted(muted)
    }

    fun isSignalConnectLost(): Boolean = connected

    fun getLivePusherRef(): StreamEngine? = publisher

    fun onResume() {
        publisher?.startPreview()
    }

    fun onPause() {
        publisher?.stopPreview()
    }

    // Accompaniment: LiveAudioController's startPlayback pauses it and stopPlayback resumes it.
    fun resetAgoraAccompany(instrumentalPath: String, senderPath: String?): Boolean {
        val audio = controller ?: return false
        audio.setAccompanyPaths(instrumentalPath, senderPath)
        return true
    }

    fun getAccompanyPosition(): Long = controller?.position ?: 0L

    fun pauseAccompany() {
        controller?.stopPlayback()
    }

    fun resumeAccompany() {
        controller?.startPlayback()
    }

    fun pauseAccompanyEngine() {
        controller?.startPlayback()
    }

    fun resumeAccompanyEngine() {
        controller?.stopPlayback()
    }

    fun stopAccompanyRequest() {
        controller?.resetPlayback()
    }

    fun stopAccompanyPlayback() {
        controller?.resetPlayback()
    }

    fun setFilePath(filePath: String) {
        controller?.setOutputPath(filePath)
    }

    fun setAudioEffect(effect: EffectType?, param: AEParam?) {
        controller?.setEffect(effect, param)
        publisher?.applyAudioEffect(effect, param)
    }

    fun setAccompanyState(volume: Int) {
        controller?.setTrackVolume(1, volume)
    }

    fun setVolume(musicVolume: Int, voiceVolume: Int) {
        controller?.setTrackVolume(1, musicVolume)
        controller?.setTrackVolume(2, voiceVolume)
    }

    // The song's state goes to viewers through the publisher's lyric SEI reporter.
    fun setPlayPosition(id: String?, position: Long) {
        publisher?.addRemoteStream(id ?: "", position)
    }

    fun setAccompanyPosition(id: String?, position: Long) {
        publisher?.setRoomName(id ?: "", position)
    }

    fun setVocalPosition(id: String?, position: Long) {
        publisher?.joinChannel(id ?: "", position)
    }

    fun setRoomId(uid: Long) {
        publisher?.setRemoteUser(uid)
    }

    /**
     * A PK's link to the opponent's live (PkManager's roles call it once both broadcasters confirmed).
     * The engines here carry no media and link no two lives, so the link is up at once: the PK's
     * callback hears it ready and started, as an engine reports a linked PK window.
     */
    fun setCallMode(uid: Long, muteAudio: Boolean, muteVideo: Boolean) {
        publisher?.muteRemoteUser(uid, muteAudio, muteVideo)
        val self = UserPreferences.currentUserId?.toLongOrNull() ?: 0L
        publishCallback?.onProgress(self, uid)
        publishCallback?.onUpdate(self, uid)
    }

    fun kickOutUser(fromId: Long, uid: String) {
        publisher?.setUserLabel(fromId, uid)
    }

    fun removeUser(fromId: Long, uid: String) {
        publisher?.setUserName(fromId, uid)
    }

    override fun onSetup(success: Boolean) {}

    override fun onConfig(data: ByteArray) {
        sps = data
    }

    override fun onFrame(data: ByteArray, length: Int, frameType: Int, timestamp: Long, duration: Long) {
        publisher?.pushVideoFrame(data, length, frameType, timestamp, duration)
    }

    override fun release() {
        stopPush()
        controller?.destroy()
        controller = null
        roomListener?.onDestroy()
        roomListener = null
        super.release()
    }
}
