/*
 * Facade over at most two stream sessions: `liveStream`, the publishing side built by
 * `startLiveStream`, and `viewerController`, the viewing side built by `startViewerStream` or
 * `startStreamWithPeer`. It also holds an optional `SMRecordingScheduler` set from outside. Most
 * methods forward through safe calls, so a call made while the matching session is absent does
 * nothing. Audio controls prefer the publisher's `LiveAudioController` and fall back to the
 * viewer's, using direct session setters only when neither exists. The newest constructed instance
 * is kept in a static `INSTANCE`, which `release` clears.
 */
package com.lorrenia.livelib.room.sdk

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.lorrenia.common.utils.stats.StreamStats
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.room.helper.LyricHelper
import com.lorrenia.livelib.room.sdk.stats.StreamStatsReporter
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.controller.LiveAudioController
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.video.SMRecordingScheduler
import com.lorrenia.quasato.live.video.encoder.EncoderOutput

class LiveStreamController {

    private val TAG = "SMLiveStreamController"
    /**
     * Only `setVideoController` sets this; `startLiveStream` passes the current value into the
     * publisher's `init`, so it should be set before publishing starts.
     */
    private var videoController: SMRecordingScheduler? = null
    private var liveStream: LiveRtcController? = null
    private var viewerController: LiveStreamViewerRole? = null

    /**
     * Written by `setEnabled` and flipped by `toggleEnabled`.
     */
    private var enabled = true

    /**
     * Each construction overwrites `INSTANCE`, so a second controller replaces the first in
     * `getInstance` without releasing it.
     */
    constructor() {
        INSTANCE = this
        Log.w(TAG, "SMLiveStreamController()")
    }

    companion object {

        private var INSTANCE:LiveStreamController? = null

        /**
         * Returns null before any controller is constructed and after `release`.
         */
        fun getInstance(): LiveStreamController? {
            return INSTANCE
        }
    }

    /**
     * Releases both sessions and clears the static instance; `videoController` is neither released
     * nor cleared here.
     */
    fun release() {
        liveStream?.release()
        liveStream = null

        viewerController?.release()
        viewerController = null

        INSTANCE = null
    }

    /**
     * Returns true when the existing viewer can be reused by re-preparing it with the creator's
     * peer info. That requires `changed` to be false, a role other than "paticipant" and SDK 21 or
     * later. Otherwise the viewer is released and dropped, and false tells the caller to build a
     * new one. False is also returned when there is no viewer.
     */
    fun switchRoom(liveModel: LiveModel, changed: Boolean): Boolean {
        if (this.viewerController != null) {
            if (!changed && viewerController!!.role != "paticipant" && Build.VERSION.SDK_INT >= 21) {
                AppLogger.log("switch_live_call", "stream controller switch room reset uri")
                viewerController?.prepareRoom(liveModel, liveModel.creatorPeerInfo)
                return true
            } else {
                AppLogger.log("switch_live_call", "stream controller switch room rebuild")
                viewerController?.release()
                viewerController = null
            }
        }
        return false
    }

    /**
     * Calls `stop` rather than `release` on the viewer before dropping the reference.
     */
    fun stopLiveStream() {
        viewerController?.stop()
        viewerController = null
    }

    /** Ends the anchor's publishing session; a later startLiveStream builds a new one. */
    fun stopPublish() {
        liveStream?.release()
        liveStream = null
    }

    /**
     * Unlike `stopLiveStream`, this keeps the viewer and only tells it the live is ending.
     */
    fun stopViewerStream() {
        viewerController?.prepareLiveEnd()
    }

    /**
     * Assigns a new `LiveRtcController` built from the application context, then passes the
     * current `videoController` to `init`.
     */
    fun startLiveStream(activity: Activity, liveModel: LiveModel, roomUid: Long, rootLayout: ViewGroup, mRoomLiveStreamListener: RoomLiveStreamListener) {
        liveStream = LiveRtcController(activity.applicationContext, roomUid)
        liveStream?.init(liveModel, rootLayout, mRoomLiveStreamListener, videoController)
    }

    fun setStreamListener(listener: LiveRtcController.AccompanyCallback) {
        liveStream?.addDisposable(listener)
    }

    fun pauseLiveStream() {
        liveStream?.restartCreator()
    }

    fun setRoomLiveStreamListener(callback: RoomLiveStreamListener?) {
        liveStream?.setPublishListener(callback)
    }

    fun setLiveStreamListener(callback: LiveStreamListener?) {
        viewerController?.streamListener = callback
    }

    /**
     * The scheduler is attached only to a viewer that already exists; viewers created later by
     * `startViewerStream` or `startStreamWithPeer` are not attached by this class.
     */
    fun setVideoController(videoController: SMRecordingScheduler?) {
        this.videoController = videoController
        this.viewerController?.attachPlayer(videoController)
    }

    /**
     * Does nothing when neither session has an active audio controller.
     */
    fun setControllerMute(isMute: Boolean) {
        getAudioController()?.setMuted(isMute)
    }

    /**
     * With an audio controller the flag drives reverb; without one it sets the publisher's muted
     * state and the viewer's `isStreaming`. Either way it is reported as an ear-back change.
     */
    fun setMuteState(isEnabled: Boolean) {
        if (getAudioController() != null) {
            getAudioController()?.setReverbEnabled(isEnabled)
        } else {
            liveStream?.setMuted(isEnabled)
            viewerController?.isStreaming = isEnabled
        }
        StreamStatsReporter.INSTANCE.onEarBackChanged(isEnabled)
    }

    /**
     * `onReady` is called on the publisher in both branches, and the flag is reported as a headset
     * change.
     */
    fun setPlayState(isPaused: Boolean) {
        if (getAudioController() != null) {
            getAudioController()!!.setMicEnabled(isPaused)
        } else {
            liveStream?.isPaused = isPaused
            viewerController?.isPaused = isPaused
        }
        liveStream?.onReady()
        StreamStatsReporter.INSTANCE.onHeadsetChanged(isPaused)
    }

    fun setAudioMuted(isMuted: Boolean) {
        liveStream?.setEncodeFlag(isMuted)
    }

    fun flushBuffer() {
        viewerController?.flush()
    }

    /**
     * For example, with a publisher whose accompany position is null the result is 0; with no
     * publisher it is `LyricHelper.toLocalTime` of the viewer's elapsed time.
     */
    fun getSongDisplayPosition(): Long {
        // Without a local stream the position is derived from the viewer stream
        val position = if (liveStream != null) liveStream?.getAccompanyPosition() ?: 0L else LyricHelper.toLocalTime(getViewerStreamPosition())
        LogUtils.warn(TAG, "getSongDisplayPosition: $position")
        return position
    }

    /**
     * Returns 0 when there is no viewer or its `elapsedTime` is null.
     */
    fun getViewerStreamPosition(): Long {
        val position = viewerController?.elapsedTime ?: 0L
        LogUtils.warn(TAG, "getViewerStreamPosition: $position")
        return position
    }

    /**
     * Returns the publisher's `isSignalConnectLost()` result, and false when there is no
     * publisher.
     */
    fun isStreaming(): Boolean {
        return liveStream?.isSignalConnectLost() ?: false
    }

    fun resumeStream() {
        liveStream?.pauseAccompany()
    }

    fun setVideoPath(filePath: String) {
        liveStream?.setFilePath(filePath)
    }

    fun setSongOffset(filePath: String?, start: Long) {
        liveStream?.setAccompanyPosition(filePath, start)
    }

    fun setSongDelay(id: String?, position: Long) {
        liveStream?.setVocalPosition(id, position)
    }

    fun onResume() {
        Log.i(TAG, "onResume ")
        liveStream?.onResume()
        viewerController?.resumeRoom()
    }

    fun onPause() {
        Log.i(TAG, "onPause")
        liveStream?.onPause()
        viewerController?.onPause()
    }

    /**
     * Never returns null: with no publisher, no pusher or no remote stats it returns a new
     * `StreamStats("video")`.
     */
    fun getVideoInfo(): StreamStats {
        val stream = liveStream
        var stats: StreamStats? = null
        if (stream != null) {
            val pusher = stream.getLivePusherRef()
            stats = if (pusher != null) {
                pusher.getRemoteStats()
            } else {
                null
            }
        }
        if (stats != null) {
            Log.i(TAG, stats.toString())
            return stats
        }
        return StreamStats("video")
    }

    fun resumeViewer() {
        viewerController?.startRoom()
    }

    fun pauseViewer() {
        viewerController?.pause()
    }

    fun stopViewerPlay() {
        viewerController?.stopPlayback()
    }

    /**
     * Acts on both sessions: releases the viewer's video and stops the publisher's accompany
     * request.
     */
    fun releaseVideo() {
        viewerController?.releaseVideo()
        liveStream?.stopAccompanyRequest()
    }

    fun pauseVideo() {
        videoController?.toggleFlashlight()
    }

    fun resumeVideo() {
        videoController?.switchCamera()
    }

    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }

    /**
     * Besides flipping `enabled`, this toggles mirroring on the scheduler and pauses the
     * publisher's accompany engine.
     */
    fun toggleEnabled() {
        enabled = !enabled
        videoController?.toggleMirror()
        liveStream?.pauseAccompanyEngine()
    }

    fun setLiveModelListener(liveModel: LiveModel, listener: PlaybackListener.StringEventListener) {
        liveStream?.changePushEngine(liveModel, listener)
    }

    fun setCallback(playerCallback: PublishListener?) {
        liveStream?.setPlayer(playerCallback)
    }

    fun applyEffect(effect: EffectType?, param: AEParam?) {
        liveStream?.setAudioEffect(effect, param)
    }

    /**
     * The same value goes to the publisher's accompany state and to the viewer's stream flag,
     * while `switchCallMode` sets only the viewer flag.
     */
    fun setVolume(volume: Int) {
        liveStream?.setAccompanyState(volume)
        viewerController?.setStreamFlag(volume)
    }

    fun switchCallMode(mode: Int) {
        viewerController?.setStreamFlag(mode)
    }

    fun setSize(height: Int, width: Int) {
        liveStream?.setVolume(height, width)
    }

    fun setPosition(uid: Long) {
        liveStream?.setRoomId(uid)
    }

    fun seekTo(position: Long, toggledMuted: Boolean, isOpened: Boolean) {
        liveStream?.setCallMode(position, toggledMuted, isOpened)
    }

    fun kickOutUser(fromId: Long, uid: String) {
        liveStream?.kickOutUser(fromId, uid)
    }

    fun removeUser(fromId: Long, uid: String) {
        liveStream?.removeUser(fromId, uid)
    }

    fun stopStream() {
        liveStream?.resumeAccompany()
    }

    /**
     * Returns false without touching the viewer when `live` is null or `peerInfo` is null or
     * empty, which also makes `peerInfo!!` non-null below. Otherwise the result is that of
     * `preload`. This viewer is built from the activity itself, not its application context.
     */
    fun startStreamWithPeer(activity: Activity, live: LiveModel?, peerInfo: String?): Boolean {
        if (live != null && !TextUtils.isEmpty(peerInfo)) {
            // Releases and replaces any existing viewer; a missing creator uid becomes 0.
            viewerController?.release()
            viewerController = LiveStreamViewerRole(activity, live.creator.uid?.toLong() ?: 0L)
            return viewerController!!.preload(live, peerInfo!!)
        }
        return false
    }

    /**
     * Reuses any existing viewer, such as one kept by `switchRoom` or created by
     * `startStreamWithPeer`; a new one uses the application context and uid 0 when the creator uid
     * is missing.
     */
    fun startViewerStream(activity: Activity, liveModel: LiveModel, creatorPeerInfo: String, rootLayout: ViewGroup, liveStreamListener: LiveStreamListener): Boolean {
        if (this.viewerController == null) {
            this.viewerController = LiveStreamViewerRole(activity.applicationContext, liveModel.creator.uid?.toLong() ?: 0L)
        }
        return viewerController!!.showVideo(liveModel, creatorPeerInfo, rootLayout, liveStreamListener)
    }

    fun updateScene(liveModel: LiveModel, creatorPeerInfo: String, scene: String) {
        viewerController?.reload(liveModel, creatorPeerInfo, scene)
    }

    fun resetAudio() {
        liveStream?.startPush()
    }

    fun stopInstrumental() {
        liveStream?.stopAccompanyPlayback()
    }

    /**
     * Returns false when there is no publisher or its result is null.
     */
    fun startInstrumental(instrumentalPath: String, senderPath: String?): Boolean {
        return liveStream?.resetAgoraAccompany(instrumentalPath, senderPath)?:false
    }

    fun setFilePath(id: String?) {
        videoController?.applyFilter(id)
    }

    fun setSongPosition(id: String?, position: Long) {
        liveStream?.setPlayPosition(id, position)
    }

    fun resumeAccompany() {
        liveStream?.resumeAccompanyEngine()
    }

    /**
     * Null when there is no viewer.
     */
    fun getStreamState(): LiveRoomController? {
        return viewerController?.roomController
    }

    fun getLiveStream(): LiveRtcController? {
        return liveStream
    }

    /**
     * The publisher is preferred over the viewer; null when neither exists.
     */
    fun getEncoderOutput(): EncoderOutput.OutputListener? {
        return liveStream ?: viewerController
    }

    /**
     * Whenever a publisher exists its controller is returned, even if null, and the viewer's is
     * not consulted; `setMuteState` and `setPlayState` then use their direct-setter branch.
     */
    private fun getAudioController(): LiveAudioController? {
        return if (liveStream != null) liveStream?.activeController else viewerController?.activeController
    }
}
