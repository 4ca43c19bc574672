/*
 * Runs a live-room participant on top of the Zorro RTC engine. Construction logs in,
 * `ZorroObserver` reacts to engine callbacks by setting up the call, and `pushVideoFrame` feeds
 * encoded frames to the engine. Layout JSON from the engine drives the sub-windows kept in
 * `StreamLayout` and placed in the participant frame. Recoverable failures set one of the
 * `mReset*` flags and log out; `onLogOutState` then logs back in, up to a shared retry count.
 * Engine callbacks may arrive on any thread, so view and listener work is posted to the
 * main-thread handler; `stop` and `release` end the session.
 */
package com.lorrenia.livelib.room.sdk.zorro

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.opengl.EGLContext
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.common.utils.stats.StreamStats
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.ZorroLayoutBean
import com.lorrenia.livelib.room.sdk.LiveRoomCallback
import com.lorrenia.livelib.room.sdk.LiveStreamEngine
import com.lorrenia.livelib.room.sdk.LiveViewLayoutHelper
import com.lorrenia.livelib.room.sdk.StreamConfig
import com.lorrenia.livelib.room.sdk.layout.StreamLayout
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.video.SMRecordingScheduler
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView
import com.lorrenia.quasato.user.UserManager
import media.ushow.zorro.ZorroRtcEngine
import media.ushow.zorro.ZorroRtcEngine.AudioCodec
import media.ushow.zorro.ZorroRtcEngine.AudioMode
import media.ushow.zorro.ZorroRtcEngine.AudioVolumeInfo
import media.ushow.zorro.ZorroRtcEngine.ErrorCode
import media.ushow.zorro.ZorroRtcEngine.MediaConfig
import media.ushow.zorro.ZorroRtcEngine.MediaDirection
import media.ushow.zorro.ZorroRtcEngine.MediaType
import media.ushow.zorro.ZorroRtcEngine.Observer
import media.ushow.zorro.ZorroRtcEngine.Profile
import media.ushow.zorro.ZorroRtcEngine.RtcStats
import media.ushow.zorro.ZorroRtcEngine.State
import media.ushow.zorro.ZorroRtcEngine.VideoFrameType

/**
 * Implements `LiveStreamEngine` by wrapping the shared `ZorroRtcEngine` instance. The frame,
 * context, ids and model given here are fixed for the object's life. Login starts at once in
 * `init`.
 */
class ZorroParticipant(context: Context?, group: ViewGroup?, streamId: String?, liveId: Long, liveModel: LiveModel?, hasVideo: Boolean) : LiveStreamEngine {
    private val TAG = "ZorroParticipant"
    /**
     * Room-level stream id. It is passed to `logIn`, and it marks which layout entry is shown with
     * the local preview view rather than a remote renderer.
     */
    private var mStreamId: String? = ""
    private val mMainHandler: Handler
    private var mCallListener: LiveRoomCallback? = null
    /**
     * Reference bitrate and fps for `onVideoEncodingRateSet`. The fps the encoder is given scales
     * from `mBaseFps` by the ratio of the granted kbps to `mBaseBitrate`.
     */
    private var mBaseBitrate = 350
    private var mBaseFps = 15
    private var mMinFps = 5
    /**
     * Bit flags for one-time tracking events. Bit 0x0002 is set by the first `pushVideoFrame` so
     * the begin-push event is sent once; `isRunning` clears it.
     */
    private var mPushState = 0
    /**
     * Retry counter shared by call-setup failures and the media, signal and service-update errors.
     * It is reset to 0 only on a successful call setup.
     */
    private var mReconnectCount = 0
    private var mVideoRenderer: SMRecordingScheduler? = null
    private val mVideoBuffer = StreamStats("video")
    private val mEncodeBuffer = StreamStats("audio")
    private var mOwnerUid: String? = null
    private val mLiveModel: LiveModel?
    private val mLiveId: Long
    /**
     * Each flag records why a logout was requested. `onLogOutState` logs in again when any of them
     * is set and then clears all four.
     */
    private var mResetForConnectFail = false
    private var mResetForSignalFail = false
    private var mResetForCallSetUpFail = false
    private var mResetForServiceUpdate = false
    private var mContext: Context? = null
    private val mHeadsetReceiver: HeadsetReceiver
    private var mParticipantFrame: ViewGroup?
    private var mHasVideo = false
    private var mRtcEngine: ZorroRtcEngine?
    override fun setupEgl(width: Int, height: Int, textureId: Int, eglContext: EGLContext?) {}
    override fun setVideoEnabled(enabled: Boolean) {}
    private var mSubWindowManager: StreamLayout? = null
    /**
     * Set by `stop` and never cleared. It makes `stop` run once and stops the login, logout and
     * layout callbacks from acting afterwards.
     */
    private var mClosed = false
    private var mLocalSurfaceView: SurfaceView? = null
    /**
     * Copy of the first buffer handed to `sendSeiData`. It is put in front of each type-42 frame;
     * until it is set, such frames are not sent at all.
     */
    private var mCodecConfig: ByteArray? = null
    /**
     * Builds the call media settings from `mHasVideo` and the current `mBaseBitrate`.
     * `onLogInState` calls it on each successful login, so later changes to these fields apply to
     * the next call.
     */
    private fun buildMediaConfig(): MediaConfig {
        val media_type = if (mHasVideo) MediaType.MEDIA_AUDIOVIDEO else MediaType.MEDIA_AUDIO
        return MediaConfig(
            media_type,
            MediaDirection.MEDIA_SENDRECV,
            176,
            320,
            mBaseBitrate,
            100,
            true,
            true,
            AudioCodec.AUDIO_CODEC_LC_AAC,
            true,
            "", null
        )
    }

    override fun pushAudioFrame(data: ByteArray?, size: Int, timestamp: Long) {

    }

    /**
     * Frames are sent to the engine with the timestamp divided by 10,000, e.g. 1,234,560,000
     * becomes 123,456.
     */
    override fun pushVideoFrame(bytes: ByteArray?, size: Int, type: Int, timestamp: Long, extra: Long) {
        if (42 == type) { // key frame: sent with the stored codec config in front
            // For example, a 30-byte config and a 1,000-byte frame give a 1,030-byte packet sent
            // as an I-frame. If `bytes` is null, the 1,000 trailing bytes stay zero.
            mCodecConfig?.let { config ->
                val packet = ByteArray(config.size + size)
                System.arraycopy(config, 0, packet, 0, config.size)
                if (bytes != null) {
                    System.arraycopy(bytes, 0, packet, config.size, size)
                }
                mRtcEngine?.pushVideoFrame(packet, packet.size, VideoFrameType.I_FRAME, timestamp / 10_000)
            }
        } else {
            mRtcEngine?.pushVideoFrame(bytes, size, VideoFrameType.P_FRAME, timestamp / 10_000)
        }
        // Only the first frame pushed after a reset of `mPushState` is tracked, with its length.
        if ((mPushState and 0x0002) == 0) {
            mPushState = mPushState or 0x0002
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_begin_push_video", "length=$size")
        }
    }

    /**
     * Clears the push-state flags as a side effect, so the next pushed video frame is tracked
     * again.
     */
    override fun isRunning(): Boolean {
        mPushState = 0
        return true
    }

    override fun getStreamId(): String {
        return "unknown"
    }

    override fun getPushUrl(): String {
        return "zorro"
    }

    /**
     * Only the first non-null buffer is kept; later calls leave `mCodecConfig` as it is. The array
     * is copied so the caller can reuse its buffer.
     */
    override fun sendSeiData(data: ByteArray?) {
        if (mCodecConfig == null) {
            mCodecConfig = if (data != null) ByteArray(data.size) else null
            if (mCodecConfig != null) {
                val dst = mCodecConfig!!
                System.arraycopy(data, 0, dst, 0, dst.size)
            }
        }
    }

    override fun setVideoCallback(renderer: SMRecordingScheduler?) {
        mVideoRenderer = renderer
    }

    /**
     * Tears down the call without a reconnect. `mClosed` is set before `logOut`, so
     * `onLogOutState` returns early and does not log in again. Calling it a second time does
     * nothing.
     */
    override fun stop() {
        if (mClosed) {
            return
        }
        LiveActionTracker.INSTANCE.track("participant", "zorro_participant_pause")
        mClosed = true
        // Hides the view of the room stream id, but keeps it in the manager, unlike the other
        // windows removed below.
        mSubWindowManager?.getStream(mStreamId)?.run {
            view?.visibility = View.GONE
        }
        unregisterHeadsetReceiver()
        // Passes `false`, while every reset path passes `true` to these two calls.
        mRtcEngine?.closeDownCall(false)
        mRtcEngine?.logOut(false)
        // Collects every stream id except the owner's into a new list first. `removeSubWindow`
        // calls `removeStream` on the same manager, and this way the walk does not run over the
        // collection being changed.
        mSubWindowManager?.streamIds?.let { ids ->
            mutableListOf<String>().apply {
                ids.forEach {
                    if (!(it != null && it == mOwnerUid)) add(it)
                }
            }
        }?.forEach {
            removeSubWindow(it)
        }

        // Returns the device audio mode to normal, undoing the communication mode set in `init`
        // and by the headset receiver.
        DeviceUtils3.setAudioModeAndSpeaker(mContext, AudioManager.MODE_NORMAL)
    }

    /**
     * Despite the name, this forces a reconnect: with `mResetForConnectFail` set, the logout it
     * starts ends in a fresh `logIn` from `onLogOutState`. `onError` also calls it on media
     * connection failure.
     */
    override fun start() {
        LiveActionTracker.INSTANCE.track("participant", "zorro_participant_resetParticipant")
        LogUtils.warn(TAG, "resetParticipant")
        mResetForConnectFail = true
        mRtcEngine?.closeDownCall(true)
        mRtcEngine?.logOut(true)
    }

    /**
     * Full shutdown. It runs `stop`, detaches the local renderer view, hides and drops the
     * participant frame, then clears all pending posts on the handler.
     */
    override fun release() {
        LogUtils.warn(TAG, "close")
        LiveActionTracker.INSTANCE.track("participant", "zorro_participant_close")
        stop()
        if (mLocalSurfaceView != null) {
            mParticipantFrame?.removeView(mLocalSurfaceView)
            mLocalSurfaceView = null
        }
        mParticipantFrame?.visibility = View.GONE
        mParticipantFrame = null
        // Drops queued runnables, including the delayed `onInit`/`onStart` from
        // `onFirstVideoFrameDecoded`, so none of them fire after release.
        mMainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Does nothing when the uid is unknown or the frame is gone. Otherwise it detaches the view,
     * tells the listener, then forgets the stream. It touches views directly, so off the main
     * thread it must be reached through `removeSubWindowAsync`.
     */
    private fun removeSubWindow(uid: String) {
        val streamInfo = mSubWindowManager?.getStream(uid) ?: return
        val frame = mParticipantFrame ?: return
        streamInfo.view?.let {
            it.visibility = View.GONE
            frame.removeView(it)
            streamInfo.view = null
        }

        // Removal is reported through `onChange` with the slot in the width field and height 0;
        // `updateWindow` uses the same encoding for `onListenerSet`.
        val config = StreamConfig.Builder()
            .setStreamUrl(streamInfo.streamId)
            .setWidth(streamInfo.state)
            .setHeight(0)
            .build()
        mCallListener?.onChange(config)
        mSubWindowManager?.removeStream(uid)
    }

    /**
     * Main-thread wrapper used when a stale window is found while parsing layout on an engine
     * callback thread.
     */
    private fun removeSubWindowAsync(uid: String) {
        mMainHandler.post { removeSubWindow(uid) }
    }

    override fun getPreviewBuffer(): StreamStats {
        return mVideoBuffer
    }

    override fun getEncodeBuffer(): StreamStats {
        return mEncodeBuffer
    }

    override fun setListener(callback: LiveRoomCallback?) {
        mCallListener = callback
    }

    fun runOnMainThread(runnable: () -> Unit) {
        mMainHandler.post(runnable)
    }

    /**
     * Receives every engine callback. The handlers update the reset flags and the retry count,
     * then post any listener or view work to `mMainHandler`.
     */
    private inner class ZorroObserver : Observer {
        /**
         * On failure it retries through logout and login while fewer than 5 attempts have been
         * counted. Once the count is 5 or more, it reports `onStop` and status 311 instead. The
         * count goes up in both cases.
         */
        override fun onCallSetUp(result: State?) {
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onCallSetUp", "state=$result")
            LogUtils.debug(TAG, "onCallSetUp:$result")
            if (result == State.SUCCESS) {
                mResetForCallSetUpFail = false
                mReconnectCount = 0
                return
            }
            if (mReconnectCount < 5) {
                mResetForCallSetUpFail = true
                mRtcEngine?.closeDownCall(true)
                mRtcEngine?.logOut(true)
            } else {
                mMainHandler.post {
                    mCallListener?.onStop()
                    mCallListener?.onStatus(311)
                }
            }
            // Counts retries: with the count at 0..4 a retry runs, so the sixth straight failure
            // is the first to give up.
            ++mReconnectCount
        }

        /**
         * Second step of the login chain. A successful login sets communication audio mode and
         * starts call setup, whose result arrives in `onCallSetUp`.
         */
        override fun onLogInState(value: State?) {
            LogUtils.debug(TAG, "onLogInState:$value")
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onLogInState", "state=$value")
            if (mClosed) { // e.g. receive onLogInState after close
                return
            }
            if (value == State.SUCCESS) {
                mRtcEngine?.setAudioMode(AudioMode.AUDIO_MODE_COMMUNICATION)
                // Call setup uses the model's `live_id`, or 0 when there is no model.
                mRtcEngine?.setUpCall(buildMediaConfig(), mLiveModel?.live_id ?: 0L, 10000)
            }
        }

        /**
         * Only the owner's stream gets a full-frame renderer. The existing surface is rebound if
         * there is one, so a reconnect does not add a second view.
         */
        override fun onMediaStreamAdded(uid: String?, mediaAdded: MediaType?) {
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onMediaStreamAdded", "uid=$uid", "media=$mediaAdded")
            if (uid != null && uid == mOwnerUid)
                mMainHandler.post {
                    if (mLocalSurfaceView != null) {
                        mRtcEngine?.SetVideoRenderer(mOwnerUid, mLocalSurfaceView)
                    } else {
                        mLocalSurfaceView = mRtcEngine?.CreateVideoRenderer(mContext, mOwnerUid)
                        mLocalSurfaceView?.run {
                            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                        }
                        mParticipantFrame?.addView(mLocalSurfaceView)
                    }
                }
        }

        /**
         * A destroyed room always ends the session with status 304; no retry is tried.
         */
        override fun onRoomDestroy(reason: String?) {
            LogUtils.debug(TAG, "onRoomDestroy:$reason")
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onRoomDestroy", "desc=$reason")
            mMainHandler.post {
                mCallListener?.onStop()
                mCallListener?.onStatus(304)
            }
        }

        /**
         * Reports completion, then sends room info (time, stream id, main flag, slot) for the
         * current user's stream, if the layout manager knows it.
         */
        override fun onFirstMediaFrameSent() {
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onFirstMediaFrameSent")
            LogUtils.debug(TAG, "onFirstMediaFrameSent")
            mMainHandler.post {
                mCallListener?.onComplete()
                mSubWindowManager?.getStream(UserManager.currentUserId)?.run {
                    val timeStamp = System.currentTimeMillis();
                    mCallListener?.onRoomInfo(timeStamp, streamId, main, state)
                }
            }
        }

        override fun onAudioVolumeIndication(volumes: Array<AudioVolumeInfo>?) {}
        override fun OnRtcStats(stats: RtcStats?) {}
        /**
         * Each error is either reported to the listener as `onStop` plus a fixed status, or
         * retried. Media, service-update and signal failures retry until `mReconnectCount` reaches
         * 5; the others stop at once.
         */
        override fun onError(err: ErrorCode?, desc: String?) {
            LogUtils.debug(TAG, "onError:$err")
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onError", "error=$err", "desc=$desc", "count=$mReconnectCount")
            when (err) {
                ErrorCode.ERROR_KICKED_BY_REMOTE -> mMainHandler.post {
                    mCallListener?.onStop()
                    mCallListener?.onStatus(303)
                }
                ErrorCode.ERROR_LOGIN_TIMEOUT -> mMainHandler.post {
                    mCallListener?.onStop()
                    mCallListener?.onStatus(301)
                }
                // Retries through `start`, which reuses the connect-fail flag.
                ErrorCode.ERROR_MEDIA_CONNECTION_FAILURE -> if (mReconnectCount >= 5) {
                    mMainHandler.post {
                        mCallListener?.onStop()
                        mCallListener?.onStatus(302)
                    }
                } else {
                    ++mReconnectCount
                    start()
                }
                ErrorCode.ERROR_PUSH_TIMEOUT -> mMainHandler.post {
                    mCallListener?.onStop()
                    mCallListener?.onStatus(305)
                }
                // Service-update and signal failures use their own reset flags. The logout/login
                // path is the same; only the tracking labels differ.
                ErrorCode.ERROR_SERVICE_UPDATE -> if (mReconnectCount >= 5) {
                    mMainHandler.post {
                        mCallListener?.onStop()
                        mCallListener?.onStatus(310)
                    }
                } else {
                    ++mReconnectCount
                    mResetForServiceUpdate = true
                    mRtcEngine?.closeDownCall(true)
                    mRtcEngine?.logOut(true)
                }
                ErrorCode.ERROR_SIGNAL_CONNECTION_FAILURE -> if (mReconnectCount >= 5) {
                    mMainHandler.post {
                        mCallListener?.onStop()
                        mCallListener?.onStatus(309)
                    }
                } else {
                    ++mReconnectCount
                    mResetForSignalFail = true
                    mRtcEngine?.closeDownCall(true)
                    mRtcEngine?.logOut(true)
                }
                ErrorCode.ERROR_NO_SEND_VIDEO_DATA_TIMEOUT -> mMainHandler.post {
                    mCallListener?.onStop()
                    mCallListener?.onStatus(306)
                }
                ErrorCode.ERROR_NO_SEND_AUDIO_DATA_TIMEOUT -> mMainHandler.post {
                    mCallListener?.onStop()
                    mCallListener?.onStatus(307)
                }
                ErrorCode.ERROR_SETUP_CALL_TIMEOUT -> mMainHandler.post {
                    mCallListener?.onStop()
                    mCallListener?.onStatus(308)
                }
                else -> {}
            }
        }

        override fun onVideoEncodingRateSet(kbps: Int, fps: Int) {
            // fps follows the bitrate, kept between mMinFps and mBaseFps
            var expect_fps = mBaseFps
            var min_fps = mMinFps
            // Example with base 350 kbps and 15 fps. 175 kbps gives 7.5, cut to 7, which stays
            // above the minimum of 5 and under 15, so 7 fps is used. 50 kbps gives 2, raised to 5.
            // 700 kbps gives 30, capped at 15. The renderer gets the rate in bps, e.g. 175,000.
            min_fps = (kbps.toDouble() * 1.0 / mBaseBitrate * mBaseFps).toInt().let { if (it < min_fps) min_fps else it }
            if (min_fps <= expect_fps) expect_fps = min_fps
            mVideoRenderer?.updateBitrateAndFps(kbps * 1000, expect_fps, -1, -1)
            mVideoBuffer.expectBr = kbps
            mVideoBuffer.expectFps = expect_fps
        }

        override fun onFirstAudioFrameDecoded(uid: String?) {
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onFirstAudioFrameDecoded")
            LogUtils.debug(TAG, "onFirstAudioFrameDecoded:$uid")
        }

        override fun onFirstVideoFrameDecoded(uid: String?) {
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onFirstVideoFrameDecoded")
            LogUtils.debug(TAG, "onFirstVideoFrameDecoded:$uid")
            // The listener hears `onInit` and `onStart` 500 ms after the first decoded video
            // frame, unless `release` clears the queue first.
            mMainHandler.postDelayed({
                mCallListener?.onInit()
                mCallListener?.onStart()
            }, 500)
        }

        /**
         * Logs which reset flags were set; more than one can be set at once.
         */
        override fun onLogOutState(state: State?) {
            LogUtils.debug(TAG, "onLogOutState:$state")
            if (mResetForConnectFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_participant_onLogOutState", "state=$state", "desc=mResetForConnectFail")
            }
            if (mResetForCallSetUpFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_participant_onLogOutState", "state=$state", "desc=mResetForCallSetUpFail")
            }
            if (mResetForSignalFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_participant_onLogOutState", "state=$state", "desc=mResetForSignalFail")
            }
            if (mResetForServiceUpdate) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_participant_onLogOutState", "state=$state", "desc=mResetForServiceUpdate")
            }
            // After `stop`, a logout ends the session even if a reset flag is set.
            if (mClosed) {
                return
            }
            // Logs in again with the same arguments as `init`, and clears all flags so the next
            // logout is not mistaken for a reset. The login result comes back through
            // `onLogInState`.
            if (mResetForConnectFail ||
                mResetForCallSetUpFail ||
                mResetForSignalFail ||
                mResetForServiceUpdate
            ) {
                mRtcEngine?.setProfile(Profile.PROFILE_LIVE)
                mRtcEngine?.logIn(
                    LiveViewLayoutHelper.TAG,
                    mLiveId.toString(),
                    mStreamId,
                    LiveViewLayoutHelper.DEFAULT_ROOM_KEY,
                    mLiveModel?.room_group.toString(),
                    false,
                    10000
                )
                mResetForConnectFail = false
                mResetForCallSetUpFail = false
                mResetForSignalFail = false
                mResetForServiceUpdate = false
            }
        }

        override fun onMediaStreamRemoved(uid: String?) {
            LogUtils.debug(TAG, "onMediaStreamRemoved:$uid")
            LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onMediaStreamRemoved", "uid=$uid")
        }

        /**
         * Only logs which reset reasons were active; reconnecting is driven by `onLogOutState`,
         * not here.
         */
        override fun onCallClosedDown() {
            LogUtils.warn(
                TAG, ("onCallClosedDown resetForConnectFail:$mResetForConnectFail resetForSignalFail:$mResetForSignalFail" +
                    " mResetForCallSetUpFail:$mResetForCallSetUpFail mResetForServiceUpdate:$mResetForServiceUpdate")
            )
            if (mResetForConnectFail) {
                LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onCallClosedDown", "desc=mResetForConnectFail")
            }
            if (mResetForCallSetUpFail) {
                LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onCallClosedDown", "desc=mResetForCallSetUpFail")
            }
            if (mResetForSignalFail) {
                LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onCallClosedDown", "desc=mResetForSignalFail")
            }
            if (mResetForServiceUpdate) {
                LiveActionTracker.INSTANCE.track("participant", "zorro_participant_onCallClosedDown", "desc=mResetForServiceUpdate")
            }
        }

        /**
         * Passes the engine's key-frame request to the renderer that produces the frames for
         * `pushVideoFrame`.
         */
        override fun onVideoKeyFrameRequest() {
            LogUtils.debug(TAG, "onVideoKeyFrameReques")
            mVideoRenderer?.requestKeyFrame()
        }

        /**
         * Layout updates are ignored after `stop`. Parsing or layout errors are caught and
         * printed, so a bad message cannot end the callback thread.
         */
        override fun onVideoLayoutReceived(layoutJson: String?) {
            LogUtils.debug(TAG, "onVideoLayoutReceived:$layoutJson")
            LiveActionTracker.INSTANCE.track("participant", "onVideoLayoutReceived", "json=$layoutJson", "close=$mClosed")
            if (mClosed) {
                return
            }
            try {
                handleLayoutJson(layoutJson)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Works in three passes over the parsed list: move streams the manager already knows,
         * remove a stream missing from this layout, then add the new ones. Entries with an empty
         * user are skipped in both loops.
         */
        private fun handleLayoutJson(layoutJson: String?) {
            if (TextUtils.isEmpty(layoutJson)) {
                return
            }
            val layouts = JsonUtils.fromJsonList(layoutJson, ZorroLayoutBean::class.java) ?: return
            val manager = mSubWindowManager ?: return
            // Every user in the message, empty or not, goes into this set, which
            // `removeStaleWindows` compares against.
            val uids: MutableSet<String?> = HashSet()
            for (ti in layouts) uids.add(ti.user)
            for (i in layouts.indices) {
                val layout = layouts[i]
                if (TextUtils.isEmpty(layout.user)) {
                    continue
                }
                // Only streams already known are moved here. New ones are added below.
                if (mSubWindowManager?.hasStream(layout.user) != true) {
                    continue
                }
                // Layout params are built on the callback thread; only applying them is posted to
                // the main thread. The slot's `y` is used as the left margin and `x` as the top
                // margin.
                val rcLayout = mSubWindowManager?.layoutSecondary(layout.slot)
                val params = if (rcLayout != null) FrameLayout.LayoutParams(rcLayout.width, rcLayout.height) else null
                // The right margin fills the rest of the screen width. For example, screen 720,
                // `y` 500 and width 200 give a right margin of 20.
                val right_margin = if (mSubWindowManager == null || rcLayout == null) 0 else (mSubWindowManager?.screenWidth
                    ?: 0) - rcLayout.y - rcLayout.width
                params?.setMargins(rcLayout!!.y, rcLayout.x, right_margin, 0)

                // On the main thread the view is resized. It is rebound to the engine only for
                // remote users, since the room stream id's view is the local preview. Then the
                // stored user, slot and main flag are updated.
                mMainHandler.post {
                    val streamInfo = mSubWindowManager?.getStream(layout.user)
                    val streamView = streamInfo?.view
                    if (streamView != null) {
                        streamView.layoutParams = params
                        if (layout.user != mStreamId) {
                            mRtcEngine?.SetVideoRenderer(layout.user, streamView)
                        }
                    }
                    streamInfo?.run {
                        streamId = layout.user
                        state = layout.slot
                        main = layout.video
                    }
                }
            }
            // Runs before new streams are added, so a window removed here cannot be one created by
            // this message.
            removeStaleWindows(uids)
            for (i in layouts.indices) {
                val layout = layouts[i]
                if (TextUtils.isEmpty(layout.user)) {
                    continue
                }
                if (manager.hasStream(layout.user)) {
                    continue
                }
                // New streams are registered with their slot as `state` and the video flag as
                // `main`, then handed to `updateWindow` to build their view.
                val info = StreamLayout.StreamInfo(layout.user, layout.slot, layout.video)
                mSubWindowManager?.addStream(info)
                updateWindow(layout.user, info)
            }
        }

        /**
         * `findUnusedStreamId` returns at most one id, so each layout message removes no more than
         * one stale window, asynchronously.
         */
        private fun removeStaleWindows(uids: Set<String?>) {
            mSubWindowManager?.run {
                findUnusedStreamId(uids, false)?.let { removeSubWindowAsync(it) }
            }
        }

        /**
         * The owner's stream and empty uids get no window here. The owner's full-frame view is
         * made in `onMediaStreamAdded`.
         */
        private fun updateWindow(uid: String?, info: StreamLayout.StreamInfo) {
            if (uid == mOwnerUid) {
                return
            }
            if (TextUtils.isEmpty(uid)) {
                return
            }
            // Margins are computed the same way as in the first pass of `handleLayoutJson`.
            val frame = mSubWindowManager?.layoutSecondary(info.state)
            val params = if (frame != null) FrameLayout.LayoutParams(frame.width, frame.height) else null
            val right_margin = if (mSubWindowManager == null || frame == null) 0 else (mSubWindowManager?.screenWidth
                ?: 0) - frame.y - frame.width
            params?.setMargins(frame!!.y, frame.x, right_margin, 0)
            // The listener always learns of the new stream, with the main flag passed as low
            // latency and the slot in the width field, even when no view is made because `main` is
            // false.
            mMainHandler.post {
                val config = StreamConfig.Builder()
                    .setStreamUrl(info.streamId)
                    .setLowLatency(info.main)
                    .setWidth(info.state)
                    .setHeight(0).build()
                mCallListener?.run {
                    onListenerSet(config)
                }
            }
            // Streams are given a view only when `main` is true.
            if (info.main) {
                // The room stream id is shown with the renderer's own preview view on top of the
                // frame, not with an engine renderer.
                if (mStreamId == uid) {
                    if (mVideoRenderer != null) {
                        val previewView: SMRecordingPreviewView? = mVideoRenderer?.previewView
                        previewView?.apply {
                            layoutParams = params
                            setZOrderMediaOverlay(true)
                            mMainHandler.post { mParticipantFrame?.addView(this) }
                        }
                        // `info.view` is set right away, but the view is added to the frame only
                        // when the posted runnable runs.
                        info.view = previewView
                    }
                } else if (mRtcEngine != null && null != mContext) {
                    // Remote users get an engine-created renderer. Creating it, adding it and
                    // setting `info.view` all happen on the main thread, so `info.view` stays null
                    // until that post runs.
                    mMainHandler.post {
                        val view = mRtcEngine?.CreateVideoRenderer(mContext, uid)
                        view?.setZOrderMediaOverlay(true)
                        view?.layoutParams = params
                        mParticipantFrame?.addView(view)
                        info.view = view
                    }
                }
            }
        }
    }

    /**
     * On each headset plug change it forces communication audio mode again and tells the listener,
     * on the main thread, whether a wired headset is now on.
     */
    private inner class HeadsetReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_HEADSET_PLUG == intent.action) {
                DeviceUtils3.setAudioModeAndSpeaker(mContext, AudioManager.MODE_IN_COMMUNICATION)
                val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val is_headset = mAudioManager.isWiredHeadsetOn
                mMainHandler.post { mCallListener?.onToggle(is_headset) }
            }
        }
    }

    /**
     * `ACTION_HEADSET_PLUG` is a sticky broadcast, so `registerReceiver` returns the last such
     * intent when one exists; only whether it is null is logged.
     */
    private fun initHeadsetReceiver() {
        val filter = IntentFilter()
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG)
        filter.priority = Int.MAX_VALUE
        val intent: Intent? = mContext?.registerReceiver(mHeadsetReceiver, filter)
        LogUtils.debug(TAG, "(intent != null)--->>>" + (intent != null))
    }

    /**
     * Unregistering a receiver that is not registered throws `IllegalArgumentException`; the catch
     * keeps `stop` from failing.
     */
    private fun unregisterHeadsetReceiver() {
        try {
            mContext?.unregisterReceiver(mHeadsetReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Order matters: fields and the handler are set before the engine is told to log in, and
     * `mHeadsetReceiver` must exist before `initHeadsetReceiver` registers it. The application
     * context is kept, and the participant frame is looked up in the given group and shown.
     */
    init {
        mOwnerUid = liveModel?.creator?.uid
        mLiveModel = liveModel
        mLiveId = liveId
        mStreamId = streamId
        mMainHandler = Handler(Looper.getMainLooper())
        mContext = context?.applicationContext
        mParticipantFrame = group?.findViewById(R.id.participant_frame)
        mParticipantFrame?.visibility = View.VISIBLE
        mHasVideo = hasVideo
        // The engine is a shared instance; setting its observer here makes this object receive all
        // of its callbacks.
        mRtcEngine = ZorroRtcEngine.getInstance()
        mRtcEngine?.setObserver(ZorroObserver())
        mRtcEngine?.init(mContext, ZorroObserver(), "rtc-gateway.example")
        mRtcEngine?.setProfile(Profile.PROFILE_LIVE)
        // First login; the rest of the session comes through `ZorroObserver` callbacks, beginning
        // with `onLogInState`.
        mRtcEngine?.logIn(
            LiveViewLayoutHelper.TAG,
            mLiveId.toString(),
            mStreamId,
            LiveViewLayoutHelper.DEFAULT_ROOM_KEY,
            mLiveModel?.room_group.toString(),
            false,
            10000
        )
        // The layout manager is built with the owner uid; `stop` uses the same uid to keep the
        // owner's entry when it removes the others.
        mSubWindowManager = StreamLayout(context, mOwnerUid)
        DeviceUtils3.setAudioModeAndSpeaker(mContext, AudioManager.MODE_IN_COMMUNICATION)
        mHeadsetReceiver = HeadsetReceiver()
        initHeadsetReceiver()
        mReconnectCount = 0
        mBaseBitrate = 350
        mBaseFps = 15
    }
}
