package com.lorrenia.livelib.room.delegate

import android.view.ViewGroup
import android.app.Activity
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.sdk.LiveStreamController
import com.lorrenia.livelib.room.sdk.RoomLiveStreamListener
import com.lorrenia.livelib.room.sdk.StreamConfig
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveModel

/**
 * The anchor's side of a live room: it starts the room's publishing session through
 * LiveStreamController into the room's video container, pauses, resumes and stops it with the
 * room, and hears the session's events.
 */
class LiveAnchorPresenter(activity: Activity, host: LiveRoomInfoProvider?) : LiveRoomPage(activity, host), RoomLiveStreamListener {

    private val tag = "LiveAnchorPresenter"
    /** The room's video settings (LiveRoomState's videoConfig), published in place of the room's model when set. */
    private var videoConfig: LiveModel? = null
    private var videoContainer: ViewGroup? = null

    fun setVideoConfig(config: LiveModel) {
        videoConfig = config
    }

    fun attachVideoContainer(container: ViewGroup) {
        videoContainer = container
    }

    /** Ear back follows the recording setting that the headphone popup switches. */
    fun isEarBackEnabled(): Boolean = RecordDataUtils.getInstance().isEarBackEnabled()

    /** Does nothing without the room's model, its creator, the container or the activity. */
    fun startPublish() {
        val activity = getActivity() ?: return
        val liveModel = videoConfig ?: LiveRoomState.instance.liveModel ?: return
        val container = videoContainer ?: return
        val roomUid = LiveRoomState.instance.creatorUid?.toLongOrNull() ?: return
        LiveStreamController.getInstance()?.startLiveStream(activity, liveModel, roomUid, container, this)
    }

    fun stopPublish() {
        LiveStreamController.getInstance()?.stopPublish()
    }

    fun pause() {
        LiveStreamController.getInstance()?.onPause()
    }

    fun resume() {
        LiveStreamController.getInstance()?.onResume()
    }

    override fun onStreamInfo(id: Long, name: String, isError: Boolean, code: Int) {
        LogUtils.warn(tag, "onStreamInfo id=$id name=$name isError=$isError code=$code")
    }

    override fun onFlag(isConnected: Boolean) {
        LogUtils.warn(tag, "onFlag connected=$isConnected")
    }

    override fun onRoomChange(config: StreamConfig) {
    }

    override fun onSourceChange(config: StreamConfig) {
    }

    override fun onMuted(isMuted: Boolean) {
    }

    override fun onCount(count: Int) {
    }

    override fun onProgress(time: Int) {
    }

    override fun onUrlReady(url: String, code: String, connectionId: String, bHost: Boolean) {
        LogUtils.warn(tag, "onUrlReady code=$code connectionId=$connectionId host=$bHost")
    }

    /** The push is on: the broadcaster comes into the live's gateway room (LiveRoomGatewayDelegate's login, 4004). */
    override fun onStarted() {
        LogUtils.warn(tag, "onStarted")
        sendLiveMessage(4004)
    }

    override fun onQuit() {
        LogUtils.warn(tag, "onQuit")
    }

    override fun onDestroy() {
    }
}
