/*
 * Connects the app's StreamEngine interface to the ZorroRtcEngine SDK, so a broadcaster in a live
 * room can publish and see other streams. startEngine stores the room and user settings, logs in
 * and builds the mix-stream layout; a successful login calls setupCall, and a successful call
 * setup starts quality tracking and a stats report every 2000 ms. Encoded video pushed in is
 * forwarded to the engine, and key frames get a header in front that was cached from the first
 * pushAudioFrame call. Connection, signal, service-update and call-setup failures set one of four
 * reset flags, then close the call and log out; onLogOutState sees the flag and logs in again,
 * until mResetCount reaches 5 and the listener gets a numeric code instead. Remote streams get a
 * StreamLayout slot, a SurfaceView renderer in container, a mix region and a LiveQualityBean, and
 * most view and listener work is posted to the main thread.
 */
package com.lorrenia.livelib.room.sdk.zorro

import android.content.Context
import android.opengl.EGLContext
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.common.utils.stats.StreamStats
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.NetworkMonitor
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.bean.LiveQualityBean
import com.lorrenia.livelib.room.sdk.LiveViewLayoutHelper
import com.lorrenia.livelib.room.sdk.MediaConfig
import com.lorrenia.livelib.room.sdk.PlaybackListener
import com.lorrenia.livelib.room.sdk.StreamConfig
import com.lorrenia.livelib.room.sdk.StreamEngine
import com.lorrenia.livelib.room.sdk.layout.StreamLayout
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.live.video.SMRecordingScheduler
import media.ushow.zorro.ZorroRtcEngine
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * videoPublisher is the encoder side: engine callbacks send it new bitrate and fps values and key
 * frame requests.
 */
class ZorroPublisher(private var videoPublisher: SMRecordingScheduler?) : StreamEngine {
    companion object {
        private const val TAG = "ZorroPublisher"
    }

    override fun getEngineName(): String = "zorro"

    override fun getVersion(): String = "unknown"

    override fun setLogLevel(logLevel: Int) {}

    /**
     * Uses roomConfig!!, so it throws unless startEngine was called first with a non-null
     * MediaConfig.
     */
    override fun getUploadBitrate(): Int = roomConfig!!.bitrateKbps

    private var roomConfig: MediaConfig? = null

    private var userId: String? = null
    private var roomId: Long = 0
    private var token: String? = null
    /**
     * Starts at 600, is set by startEngine to the configured bitrate plus mixSampleRate / 1000,
     * and is overwritten by every onVideoEncodingRateSet.
     */
    private var bitrateKbps: Int? = 600
    /**
     * Comes from the config's fps and caps the fps that onVideoEncodingRateSet derives from the
     * engine's bitrate.
     */
    private var frameRate = 15
    /**
     * The layout sent to the engine for the mixed output. startEngine seeds it with one
     * full-canvas region for the local user, and addLayoutRegion and removeLayoutRegion edit the
     * region list and send the whole config again each time.
     */
    private val mixStreamConfig: ZorroRtcEngine.MixStreamConfig = ZorroRtcEngine.MixStreamConfig()
    /**
     * Holds one open quality record per uid. It is written both inside main-thread posts and
     * directly from engine callbacks, and is read by the stats handlers.
     */
    private val qualityBeans = ConcurrentHashMap<String, LiveQualityBean?>()

    private var engine: ZorroRtcEngine? = null
    private var callId: Long = 0
    private var context: Context? = null
    private var container: ViewGroup? = null
    /**
     * Bit 0x02 records that the begin-push video event was already tracked; isConnected clears it
     * so the next frame tracks the event again.
     */
    private var pushFlags = 0

    private var mWindowManager: StreamLayout? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    private val videoStats = StreamStats("video")
    private val audioStats = StreamStats("audio")

    private var liveListener: PlaybackListener? = null

    /**
     * Retry budget shared by call-setup failures and three kinds of onError. A successful call
     * setup sets it back to 0.
     */
    private var mResetCount = 0
    /**
     * The error handlers compare against a literal 5; this field is used only as the fps floor in
     * onVideoEncodingRateSet.
     */
    private var maxResetCount = 5

    /**
     * While any of these four flags is set, the next onLogOutState logs in again. onCallClosedDown
     * reports quality only when all four are clear.
     */
    private var mResetForConnectFail = false
    private var mResetForCallSetUpFail = false
    private var mResetForSignalFail = false
    private var mResetForServiceUpdate = false
    /**
     * Highest local video lostPercent seen since creation; reportQuality sends it.
     */
    private var maxSendLost = 0f

    /**
     * Set by setPublishing. From then on, stream added and removed callbacks return without
     * touching the layout.
     */
    private var closed = false

    override fun getAudioCodec(): Int {
        return 0
    }

    override fun setFilterLevel(filterLevel: Int): Int {
        return 0
    }

    override fun setBeautyLevel(beautyLevel: Int): Int {
        return 0
    }

    override fun selectCamera(cameraIndex: Int): Int {
        return 0
    }

    override fun startPreview() {

    }

    override fun stopPreview() {
        // Only the audio mode is changed here; the value passed to DeviceUtils3 is used as it
        // stands.
        DeviceUtils3.setAudioModeAndSpeaker(context, 3)
    }

    /**
     * Frame type 0x2a goes out as I_FRAME with mVideoHeader in front, and every other type goes
     * out as P_FRAME. A key frame that arrives before any header was cached is dropped. The
     * timestamp is divided by 10000, so 250000 is passed as 25.
     */
    override fun pushVideoFrame(data: ByteArray?, size: Int, frameType: Int, ts: Long, dateTime: Long) {
        if (0x2a == frameType) {
            // key frames are sent with the cached header in front
            if (mVideoHeader != null) {
                // Example: a 30-byte header and a 1000-byte frame give a 1030-byte buffer, with
                // the frame copied in at offset 30.
                val newDataSize = mVideoHeader!!.size + size
                val newData = ByteArray(newDataSize)
                if (mVideoHeader != null) {
                    System.arraycopy(mVideoHeader, 0, newData, 0, mVideoHeader!!.size)
                }
                if (data != null) {
                    System.arraycopy(data, 0, newData, mVideoHeader!!.size, size)
                }

                engine?.pushVideoFrame(newData, newData.size, ZorroRtcEngine.VideoFrameType.I_FRAME, ts / 10000)
            }
        } else {

            engine?.pushVideoFrame(data, size, ZorroRtcEngine.VideoFrameType.P_FRAME, ts / 10000)
        }

        // Tracked once per cleared pushFlags bit, so only the first frame after startup or after
        // isConnected logs its length.
        if ((pushFlags and 0x02) == 0) {
            pushFlags = pushFlags or 0x02
            LiveActionTracker.INSTANCE.track("publish", "zorro_begin_push_video_publisher", "length=$size")
        }
    }

    /**
     * Filled once by pushAudioFrame. In this class it is never set back to null, so later key
     * frames all reuse that first array.
     */
    private var mVideoHeader: ByteArray? = null

    /**
     * Copies only the first non-null array it receives into mVideoHeader; later calls do nothing.
     * A null argument leaves the field null, so the next call tries again.
     */
    override fun pushAudioFrame(pcmBytes: ByteArray?) {
        if (mVideoHeader == null) {
            mVideoHeader = pcmBytes?.let { ByteArray(it.size) }
            if (mVideoHeader != null) {
                System.arraycopy(pcmBytes, 0, mVideoHeader, 0, mVideoHeader!!.size)
            }
        }

    }

    override fun pauseAudio() {
    }

    override fun resumeAudio() {
    }

    override fun setMuted(mute: Boolean) {}

    override fun isSpeakerOn(): Boolean {
        return false
    }

    override fun setSpeakerOn(speakerOn: Boolean) {}

    override fun releaseCamera() {

    }

    override fun setVideoProfile(quality: Int): Int {
        return 0
    }

    override fun setUserName(uid: Long, userName: String?) {

    }

    override fun setVideoEnabled(enabled: Boolean) {}

    override fun getEncodeState(): Int {
        return 0
    }

    override fun getVideoState(): Int {
        return 4
    }

    override fun getAudioState(): Int {
        return 0
    }

    override fun sendSeiData(data: ByteArray?) {

    }

    override fun applyAudioEffect(effectType: EffectType?, param: AEParam?) {
    }

    override fun setEventListener(listener: PlaybackListener?) {
        liveListener = listener
        // Logs true when the listener is being cleared.
        LogUtils.w(TAG, "setLiveListener: " + (liveListener == null).toString())
    }

    override fun getFrameRate(): Int {
        // Falls back to 24 when startEngine had no config.
        return if (roomConfig != null) {
            roomConfig!!.fps
        } else 24
    }

    override fun getSessionId(): String {
        return ""
    }

    override fun getStreamTime(): Long {
        return 0
    }

    /**
     * Calls resumeAudio, which does nothing, and clears pushFlags so the begin-push event fires
     * again on the next video frame. It always returns true.
     */
    override fun isConnected(): Boolean {
        resumeAudio()
        pushFlags = 0
        return true
    }

    override fun stopStreaming() {

    }

    /**
     * Sets mResetForConnectFail before closing and logging out with true. onLogOutState then logs
     * in again, so this call reconnects rather than ending the session. The
     * ERROR_MEDIA_CONNECTION_FAILURE handler also uses this path.
     */
    override fun destroyEngine() {
        LogUtils.w(TAG, "reset")
        mResetForConnectFail = true
        engine?.closeDownCall(true)
        engine?.logOut(true)

    }

    /**
     * Removes every stream except the local user's, marks the publisher closed, then closes and
     * logs out with false. No reset flag is set, so onLogOutState does not log in again and
     * onCallClosedDown reports the beans that are still open.
     */
    override fun setPublishing(release: Boolean) {
        val remoteStreams = ArrayList<String?>()
        mWindowManager?.getStreamIds()?.let { streamIds ->
            for (streamId in streamIds) {
                // the local user's own stream is kept
                if (streamId != null && streamId == userId) {
                    continue
                }
                remoteStreams.add(streamId)
            }
        }
        // removeStream only posts work to the main thread, so the views are detached after this
        // method has returned.
        for (streamId in remoteStreams) {
            removeStream(streamId)
        }
        closed = true
        engine?.closeDownCall(false)
        engine?.logOut(false)
    }

    override fun getRemoteStats(): StreamStats {
        return videoStats
    }

    override fun getLocalStats(): StreamStats {
        return audioStats
    }

    override fun startStreaming(publishUrl: String?, livestreamId: String?, video: Boolean,
                                audio: Boolean, bitRateKbps: Int, fps: Int): Int {
        return 0
    }

    override fun setUserLabel(roomId: Long, label: String?) {
        LogUtils.w(TAG, "kickout")
        // The label is passed to engine.kickOut as the user to remove.
        LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_kickout", "user=" + label, "roomId=" + roomId)
        engine?.kickOut(label)
    }

    /**
     * Receives all engine callbacks and reads and writes the outer publisher's state. Listener and
     * view work is posted to the main thread, while the retry bookkeeping runs on whatever thread
     * the engine calls back on.
     */
    private inner class ZorroRtcObserver : ZorroRtcEngine.Observer {

        override fun onLogInState(state: ZorroRtcEngine.State?) {
            LogUtils.w(TAG, "onLogInState: code: $state  ==${hashCode()}")
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onLogInState", "state=$state")
            // A login after a reset also lands here, so setupCall runs again each time. A FAILED
            // state does nothing in this handler.
            if (state === ZorroRtcEngine.State.SUCCESS) {
                sendLinkInfo("")
                engine?.setAudioMode(ZorroRtcEngine.AudioMode.AUDIO_MODE_COMMUNICATION)
                setupCall()

            } else if (state === ZorroRtcEngine.State.FAILED) {
            }
        }

        private fun sendLinkInfo(creatorPeerInfo: String) {
            // With no listener nothing is posted. Inside the post the listener is read again with
            // ?. because it may have changed by then.
            if (liveListener == null) {
                return
            }
            postToMain {
                try {
                    liveListener?.onStart()
                    val json = JSONObject()
                    json.put("roomId", "" + roomId)
                    json.put("creatorPeerInfo", creatorPeerInfo)
                    liveListener?.onUrl("zorro", "", creatorPeerInfo)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    LogUtils.w(TAG, "updatePeerInfo JSONException:" + Log.getStackTraceString(e))
                }
            }
        }

        /**
         * Runs for each stats report started in onCallSetUp. Remote rows update only the beans
         * whose uid matches; rows with a null uid map to "", which is never a key because
         * startQualityTracking skips empty uids. Local audio feeds the RTT values and audioStats,
         * and local video feeds every bean, videoStats and maxSendLost.
         */
        override fun OnRtcStats(stats: ZorroRtcEngine.RtcStats?) {
            if (stats == null) return
            mRemoteVideoTransport.clear()
            mRemoteVideoStats.clear()

            if (stats.remoteVideoTransportStats != null) {
                val len = stats.remoteVideoTransportStats.size
                for (i in 0 until len) {
                    addRemoteVideoBitrate(stats.remoteVideoTransportStats[i]?.uid ?: "", stats.remoteVideoTransportStats[i]?.receivedBitrateKbps ?: 0f)
                    addRemoteVideoLoss(stats.remoteVideoTransportStats[i]?.uid ?: "", stats.remoteVideoTransportStats[i]?.lostPercent ?: 0f)
                }
            }
            if (stats.remoteVideoStats != null) {
                val len = stats.remoteVideoStats.size
                for (i in 0 until len) {
                    addRemoteVideoFps(stats.remoteVideoStats[i]?.uid ?: "", stats.remoteVideoStats[i]?.receivedFrameRate ?: 0)
                }
            }

            if (stats.localAudioStats != null) {
                addlocalAudioRtt(stats.localAudioStats.delayMs)

                audioStats.dropRate = stats.localAudioStats.lostPercent
                audioStats.netBr = stats.localAudioStats.sentBitrateKbps

                // every run of three or more slow reports counts towards the overtime total
                if (stats.localAudioStats.delayMs > 150) {
                    slowFrameCount++
                } else {
                    // Example: delays 200, 200, 200, 200, then 100 leave slowFrameCount at 4, add
                    // 4 / 3 ≈ 1.33 to rttOvertimeTotal and raise rttMaxOvertime to 4 if it was
                    // lower. A run of one or two still updates the maximum but adds nothing.
                    if (slowFrameCount >= 3) {
                        rttOvertimeTotal += (slowFrameCount / 3f)
                    }
                    if (slowFrameCount > rttMaxOvertime) {
                        rttMaxOvertime = slowFrameCount
                    }
                    slowFrameCount = 0
                }
            }
            if (stats.localVideoStats != null) {
                addLocalVideoLossRate(stats.localVideoStats.lostPercent.toFloat())
                addLocalVideoFps(stats.localVideoStats.sentFrameRate)
                addLocalVideoBitrate(stats.localVideoStats.sentBitrateKbps.toFloat())

                if (stats.localVideoStats.lostPercent > maxSendLost) {
                    maxSendLost = stats.localVideoStats.lostPercent.toFloat()
                }
            }


        }

        /**
         * On success, opens a bean for the local user with userId as both uid and broadcaster and
         * an empty stream type. On failure, it resets while mResetCount is below 5 and otherwise
         * posts code 311. The count grows on every failure, so counts 0 to 4 give five retries and
         * the sixth failure reports.
         */
        override fun onCallSetUp(state: ZorroRtcEngine.State?) {
            LogUtils.w(TAG, "onCallSetUp: code: $state")
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onCallSetUp", "state=$state")
            if (state === ZorroRtcEngine.State.SUCCESS) {
                mResetForCallSetUpFail = false
                mResetCount = 0
                // userId!! throws if startEngine was given a null userId.
                handleQuality(true, LiveQualityBean(userId!!, userId!!, callId,
                        "zorro", "", System.currentTimeMillis()))
                engine?.startMediaStatsReport(2000)
            } else if (state === ZorroRtcEngine.State.FAILED) {
                if (mResetCount < 5) {
                    mResetForCallSetUpFail = true
                    engine?.closeDownCall(true)
                    engine?.logOut(true)
                } else {
                    postToMain { if (liveListener != null) liveListener!!.onCode(311) }

                }

                mResetCount++
            }
        }

        override fun onCallClosedDown() {

            LogUtils.w(TAG, "onCallClosedDown resetForConnectFail:$mResetForConnectFail resetForSignalFail:$mResetForSignalFail mResetForCallSetUpFail:$mResetForCallSetUpFail mResetForServiceUpdate:$mResetForServiceUpdate")
            if (mResetForConnectFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onCallClosedDown", "desc=mResetForConnectFail")
            }
            if (mResetForCallSetUpFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onCallClosedDown", "desc=mResetForCallSetUpFail")
            }
            if (mResetForSignalFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onCallClosedDown", "desc=mResetForSignalFail")
            }
            if (mResetForServiceUpdate) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onCallClosedDown", "desc=mResetForServiceUpdate")
            }
            // All flags are clear only when the close was not a reset, as after setPublishing. In
            // that case stats reporting stops and each open bean is reported.
            if (!mResetForConnectFail && !mResetForSignalFail && !mResetForCallSetUpFail &&
                    !mResetForServiceUpdate) {
                engine?.stopMediaStatsReport()
                try {
                    // handleQuality removes entries from qualityBeans during this loop;
                    // ConcurrentHashMap iterators are weakly consistent, so this does not throw
                    // ConcurrentModificationException.
                    for (entry in qualityBeans.entries) {
                        val bean = entry.value
                        handleQuality(false, bean)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        override fun onMediaStreamAdded(stream: String?, media: ZorroRtcEngine.MediaType?) {
            LogUtils.w(TAG, "onMediaStreamAdded: $stream, $media")
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onMediaStreamAdded", "uid=$stream", "media=$media", "close=$closed")
            if (closed) {
                return
            }

            // On the main thread, a stream that StreamLayout already matched only gets its
            // renderer rebound to the existing view. A negative slot aborts. Any other slot gets a
            // frame, a SurfaceView for video media, a StreamInfo, a mix region, a config-changed
            // notice and a quality bean.
            postToMain {
                val streamState: StreamLayout.LayoutState? = mWindowManager?.getStreamState(stream + "", true)
                val slotIndex: Int? = streamState?.index
                if (streamState?.matched == true) {
                    val streamInfo = mWindowManager?.getStream(stream)
                    engine?.SetVideoRenderer(stream, streamInfo?.view)
                    return@postToMain
                }
                if (slotIndex != null) {
                    if (slotIndex < 0) {
                        LogUtils.w(TAG, "onMediaStreamAdded:slotIndex < 0")
                        return@postToMain
                    }
                }
                val slot: StreamLayout.Frame? = if (slotIndex != null) mWindowManager?.layoutMain(slotIndex) else null
                val isVideo = (media === ZorroRtcEngine.MediaType.MEDIA_VIDEO ||
                        media === ZorroRtcEngine.MediaType.MEDIA_AUDIOVIDEO)

                var view: SurfaceView? = null
                if (isVideo) {
                    view = engine?.CreateVideoRenderer(context, stream)

                    view?.setZOrderMediaOverlay(true)

                    // The frame's y is used as the left margin and its x as the top. Example: a
                    // screen 1080 wide with y 700 and width 360 gives a right margin of 20.
                    val right = if (mWindowManager != null && slot != null)
                        mWindowManager?.getScreenWidth()!! - slot.y - slot.width
                    else 0

                    val lp: FrameLayout.LayoutParams? = if (slot != null) FrameLayout.LayoutParams(slot.width, slot.height) else null
                    if (slot != null) {
                        lp?.setMargins(slot.y, slot.x, right, 0)
                    }
                    view?.layoutParams = lp
                    container?.addView(view)

                }

                // winfo stays null when there is no layout manager or no slot. In that case the
                // mix region and the listener notice are both skipped.
                val winfo: StreamLayout.StreamInfo? = if (slotIndex != null) StreamLayout.StreamInfo(stream, slotIndex, isVideo, view)
                else null
                if (winfo != null) {
                    mWindowManager?.addStream(winfo)
                    addLayoutRegion(winfo.streamId, winfo.state, winfo.main)
                }

                if (winfo != null) {
                    LogUtils.d(TAG, " debug test onWindowAdded:" + winfo.state + "," + winfo.streamId)
                    // The slot index travels in the width field and the main flag travels as low
                    // latency; height is always 0.
                    val builder: StreamConfig.Builder = StreamConfig.Builder()
                            .setStreamUrl(winfo.streamId)
                            .setLowLatency(winfo.main)
                            .setWidth(winfo.state)
                            .setHeight(0)
                    val streamConfig = builder.build()
                    if (liveListener != null) {
                        liveListener?.onConfigChanged(streamConfig)
                    }
                }
                // stream!! and userId!! throw if either is null.
                handleQuality(true, LiveQualityBean(stream!!, userId!!, callId,
                        "zorro",
                        if (isVideo) "video" else "audio",
                        System.currentTimeMillis()))

            }
        }

        override fun onMediaStreamRemoved(stream: String?) {
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onMediaStreamRemoved", "uid=$stream", "close=$closed")
            if (closed) {
                return
            }
            // A stream with no open bean passes null, which handleQuality ignores.
            handleQuality(false, qualityBeans[stream])
            LogUtils.w(TAG, "onMediaStreamRemoved: $stream")
            removeStream(stream)
        }

        override fun onVideoLayoutReceived(layouts: String?) {
            LogUtils.w(TAG, "onVideoLayoutReceived:$layouts")
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onVideoLayoutReceived", "layout=$layouts")

        }

        override fun onAudioVolumeIndication(infos: Array<ZorroRtcEngine.AudioVolumeInfo>?) {

        }

        override fun onError(errType: ZorroRtcEngine.ErrorCode?, detail: String?) {
            LogUtils.w(TAG, "onError: code: $errType, text: $detail")
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onError", "code=$errType", "desc=$detail", "mResetCount=$mResetCount")
            if (errType == null) {
                return
            }
            // Login, push, no-video, no-audio and setup-call timeouts post codes 301 and 305 to
            // 308 straight away. Media connection, service update and signal failures retry while
            // mResetCount is below 5 and post 302, 310 and 309 once it reaches 5. Other error
            // codes are ignored.
            when (errType) {
                ZorroRtcEngine.ErrorCode.ERROR_LOGIN_TIMEOUT -> postToMain { if (liveListener != null) liveListener!!.onCode(301) }

                ZorroRtcEngine.ErrorCode.ERROR_MEDIA_CONNECTION_FAILURE -> {
                    if (mResetCount >= 5) {
                        postToMain { if (liveListener != null) liveListener!!.onCode(302) }
                    } else {
                        mResetCount++

                        destroyEngine()
                    }
                }

                ZorroRtcEngine.ErrorCode.ERROR_SERVICE_UPDATE -> {
                    if (mResetCount >= 5) {
                        postToMain { if (liveListener != null) liveListener!!.onCode(310) }
                    } else {
                        mResetCount++
                        mResetForServiceUpdate = true
                        engine?.closeDownCall(true)
                        engine?.logOut(true)
                    }
                }

                ZorroRtcEngine.ErrorCode.ERROR_SIGNAL_CONNECTION_FAILURE -> {
                    if (mResetCount >= 5) {
                        postToMain { if (liveListener != null) liveListener!!.onCode(309) }
                    } else {
                        mResetCount++
                        mResetForSignalFail = true
                        engine?.closeDownCall(true)
                        engine?.logOut(true)
                    }
                }

                ZorroRtcEngine.ErrorCode.ERROR_PUSH_TIMEOUT -> postToMain { if (liveListener != null) liveListener!!.onCode(305) }

                ZorroRtcEngine.ErrorCode.ERROR_NO_SEND_VIDEO_DATA_TIMEOUT -> postToMain { if (liveListener != null) liveListener!!.onCode(306) }

                ZorroRtcEngine.ErrorCode.ERROR_NO_SEND_AUDIO_DATA_TIMEOUT -> postToMain { if (liveListener != null) liveListener!!.onCode(307) }

                ZorroRtcEngine.ErrorCode.ERROR_SETUP_CALL_TIMEOUT -> postToMain { if (liveListener != null) liveListener!!.onCode(308) }
                else -> {
                }
            }

        }

        override fun onFirstMediaFrameSent() {
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onFirstMediaFrameSent")
            LogUtils.w(TAG, "onFirstMediaFrameSent")
        }

        override fun onFirstVideoFrameDecoded(stream: String?) {
            LogUtils.w(TAG, "onFirstVideoFrameDecoded:$stream")
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onFirstVideoFrameDecoded", "uid=$stream")
            val winfo: StreamLayout.StreamInfo? = mWindowManager?.getStream(stream + "");
            if (winfo != null) {
                if (liveListener != null) {
                    liveListener?.onViewerInfo(System.currentTimeMillis(), winfo.streamId,
                            winfo.main, winfo.state)
                }
            }
        }

        override fun onFirstAudioFrameDecoded(stream: String?) {
            LogUtils.w(TAG, "onFirstAudioFrameDecoded:$stream")
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onFirstAudioFrameDecoded", "uid=$stream")
            val winfo: StreamLayout.StreamInfo? = mWindowManager?.getStream(stream + "")
            if (winfo != null) {
                if (!winfo.main && liveListener != null) {
                    liveListener?.onViewerInfo(System.currentTimeMillis(), winfo.streamId, winfo.main, winfo.state);
                }
            }
        }

        /**
         * Example: config bitrate 800, frameRate 15 and an engine bitrate of 400 give 7.5, which
         * truncates to 7 and stays inside the 5 to 15 range. An engine bitrate of 200 gives 3,
         * which is raised to 5. The framerate argument is only logged.
         */
        override fun onVideoEncodingRateSet(bitrate: Int, framerate: Int) {
            val oriFps: Int = frameRate;
            // scale the frame rate with the bitrate, kept between maxResetCount and the configured rate
            val fps: Int = (bitrate * 1.0 / (roomConfig?.bitrateKbps ?: 800) * oriFps).toInt()
                    .let { if (it >= maxResetCount) it else maxResetCount }
                    .let { if (it <= oriFps) it else oriFps }
            LogUtils.w(TAG, "onVideoEncodingRateSet: bitrate: $bitrate framerate:$framerate")
            this@ZorroPublisher.bitrateKbps = bitrate
            // Given in kbps, so it is multiplied by 1000 before it goes to the encoder.
            videoPublisher?.updateBitrateAndFps(bitrate * 1000, fps, -1, -1)
            videoStats.expectBr = bitrate
            videoStats.expectFps = fps

        }

        override fun onVideoKeyFrameRequest() {

            LogUtils.w(TAG, "onVideoKeyFrameRequest")
            // Forwarded to the encoder; the next 0x2a frame will carry the cached header.
            videoPublisher?.requestKeyFrame()
        }

        override fun onRoomDestroy(info: String?) {
            LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onRoomDestroy", "uid=$info")
            TODO("not implemented")
        }

        override fun onLogOutState(state: ZorroRtcEngine.State?) {

            LogUtils.w(TAG, "onLogOutState: $state ")
            if (mResetForConnectFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onLogOutState", "state=$state", "desc=mResetForConnectFail")
            }
            if (mResetForCallSetUpFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onLogOutState", "state=$state", "desc=mResetForCallSetUpFail")
            }
            if (mResetForSignalFail) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onLogOutState", "state=$state", "desc=mResetForSignalFail")
            }
            if (mResetForServiceUpdate) {
                LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_onLogOutState", "state=$state", "desc=mResetForServiceUpdate")
            }
            // Logs in again with the stored room, user and token and a 10000 timeout, then clears
            // all four flags. The next login success runs setupCall again. A logout with no flag
            // set, as after setPublishing, goes no further.
            if (mResetForConnectFail || mResetForCallSetUpFail || mResetForSignalFail || mResetForServiceUpdate) {
                engine?.setProfile(ZorroRtcEngine.Profile.PROFILE_LIVE)
                engine?.logIn(LiveViewLayoutHelper.TAG, roomId.toString(), userId,
                        LiveViewLayoutHelper.DEFAULT_ROOM_KEY, token, true, 10000)
                mResetForConnectFail = false
                mResetForCallSetUpFail = false
                mResetForSignalFail = false
                mResetForServiceUpdate = false
            }

        }

    }

    fun getVideoPublisher(): SMRecordingScheduler? {
        return videoPublisher
    }

    /**
     * Must run before the other methods, since it sets the fields they read. Login is only started
     * here; setupCall follows from the login callback.
     */
    fun startEngine(
            context: Context?,
            userId: String?,
            roomId: Long,
            callId: Long,
            token: String?,
            roomConfig: MediaConfig?,
            container: ViewGroup?
    ) {
        this.roomConfig = roomConfig
        this.userId = userId
        this.roomId = roomId
        this.callId = callId
        this.token = token
        this.context = context
        this.container = container
        engine = ZorroRtcEngine.getInstance()
        engine?.setObserver(ZorroRtcObserver())
        engine?.init(context, ZorroRtcObserver(), "app-domain.example")
        engine?.setProfile(ZorroRtcEngine.Profile.PROFILE_LIVE)
        engine?.logIn(
                LiveViewLayoutHelper.TAG,
                roomId.toString(),
                userId,
                LiveViewLayoutHelper.DEFAULT_ROOM_KEY,
                token,
                true,
                10 * 1000
        )

        mWindowManager = StreamLayout(context, userId)

        mixStreamConfig.regions = ArrayList()
        mixStreamConfig.videoBackgroundColor = ""
        mixStreamConfig.videoBackgroundUrl = ""

        if (roomConfig != null) {

            // Integer division: bitrate 800 with mixSampleRate 44100 gives 800 + 44 = 844.
            bitrateKbps = roomConfig.bitrateKbps + roomConfig.mixSampleRate / 1000
            frameRate = roomConfig.fps
            mixStreamConfig.videoWidth = roomConfig.width
            mixStreamConfig.videoHeight = roomConfig.height
            mixStreamConfig.videoFps = roomConfig.fps
            // The GOP length equals the frame rate, for example 15 frames at 15 fps.
            mixStreamConfig.videoGop = mixStreamConfig.videoFps
            mixStreamConfig.videoBitrateKbps = roomConfig.bitrateKbps

            // The local user's region uses index -1, is marked main and covers the whole mixed
            // canvas from 0,0.
            mixStreamConfig.regions.add(ZorroRtcEngine.MixStreamRegionConfig(userId,
                    -1,
                    true,
                    0,
                    0,
                    mixStreamConfig.videoWidth,
                    mixStreamConfig.videoHeight))
        }
    }

    /**
     * Registers the local user at slot -1 in the layout each time a call is set up, so
     * setPublishing can skip it when it removes remote streams.
     */
    fun setupCall() {
        engine?.setUpCall(buildMediaConfig(), callId, 10 * 1000)

        val winfo = StreamLayout.StreamInfo(userId, -1, true)

        mWindowManager?.addStream(winfo)
    }

    /**
     * Without a config the bitrate falls back to 800 and minFps to 0, so cps is 0. Example: 800
     * kbps with minFps 20 gives 800 * 20 / 100 = 160. Height is passed before width, and the media
     * type is always audio plus video with send and receive.
     */
    private fun buildMediaConfig(): ZorroRtcEngine.MediaConfig {
        val bps =
                if (roomConfig != null) (roomConfig!!.bitrateKbps) else 800
        val cps = bps * (roomConfig?.minFps ?: 0) / 100
        val mediatype: ZorroRtcEngine.MediaType

        mediatype = ZorroRtcEngine.MediaType.MEDIA_AUDIOVIDEO

        return ZorroRtcEngine.MediaConfig(mediatype,
                ZorroRtcEngine.MediaDirection.MEDIA_SENDRECV, if (roomConfig != null) roomConfig!!.height else 0, if (roomConfig != null) roomConfig!!.width else 0, if (roomConfig != null) roomConfig!!.bitrateKbps else 0, cps, true, true, ZorroRtcEngine.AudioCodec.AUDIO_CODEC_LC_AAC, true, roomConfig?.extraParams, null)
    }


    private fun removeStream(stream: String?) {
        // A negative slot aborts. Otherwise the view is detached, the layout entry and mix region
        // are dropped, and the listener gets a source change with the slot index in the width
        // field.
        postToMain {

            val slotIndex: Int? = mWindowManager?.getLayoutIndex(stream, false)

            if (slotIndex != null) {
                if (slotIndex < 0) {

                    LogUtils.w(TAG, "onMediaStreamRemoved:slotIndex < 0")
                    return@postToMain
                }
            }

            val winfo: StreamLayout.StreamInfo? = mWindowManager?.getStream(stream)
            container?.removeView(winfo?.view)
            mWindowManager?.removeStream(stream)

            removeLayoutRegion(stream)
            if (liveListener != null && winfo != null) {
                val streamConfig: StreamConfig = StreamConfig.Builder()
                        .setStreamUrl(winfo.streamId)
                        .setWidth(winfo.state)
                        .setHeight(0)
                        .build()
                liveListener?.onSourceChange(streamConfig)
            }
        }
    }


    fun addLayoutRegion(uid: String, layoutIndex: Int, isMain: Boolean) {
        LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_buildAddLayoutLocation", "uid=$uid", "isVideo=$isMain", "slot=$layoutIndex")
        // rect!! throws if there is no layout manager or the slot has no thumbnail frame. As in
        // the view layout, y is used as the left edge and x as the top.
        val rect: StreamLayout.Frame? = mWindowManager?.layoutThumbnail(layoutIndex)

        val region = ZorroRtcEngine.MixStreamRegionConfig(uid, layoutIndex, isMain, rect!!.y, rect.x, rect.width, rect.height)

        // Uids are not checked for duplicates, so adding the same uid twice leaves two regions.
        mixStreamConfig.regions.add(region)
        engine?.setMixStreamConfig(mixStreamConfig)
    }

    fun removeLayoutRegion(uid: String?) {

        LiveActionTracker.INSTANCE.track("publish", "zorro_publisher_buildRemoveLayoutLocation", "uid=$uid")

        // Only the first matching region is removed; the break also stops the loop right after the
        // list shrinks.
        for (i in mixStreamConfig.regions.indices) {
            val region = mixStreamConfig.regions[i]
            if (region.uid == uid) {
                mixStreamConfig.regions.remove(region)
                break
            }
        }

        engine?.setMixStreamConfig(mixStreamConfig)
    }

    /**
     * Used for all view and listener work, so those calls run on the main looper.
     */
    fun postToMain(runnable: () -> Unit) {
        mainHandler.post(runnable)
    }

    override fun setRemoteUser(uid: Long) {

    }

    override fun muteRemoteUser(uid: Long, muteVideo: Boolean, muteAudio: Boolean) {

    }

    override fun addRemoteStream(songId: String, uid: Long) {

    }

    override fun joinChannel(songId: String, uid: Long) {

    }

    override fun setRoomName(songId: String, uid: Long) {

    }

    override fun pushPcmFrame(pcmFrame: ByteArray?, volume: Int, ts: Long) {
    }

    override fun createEngine(appId: String?): Int {

        return 0
    }

    override fun renderFrame(textureId: Int, width: Int, height: Int, eGLContext10: EGLContext?) {

    }

    /**
     * Combines one bean's figures with rttOvertimeTotal, rttMaxOvertime and maxSendLost. This
     * class never resets those three counters, so each report carries the totals since the
     * publisher was created.
     */
    private fun reportQuality(bean: LiveQualityBean) {
        val params: HashMap<String?, Any?> = HashMap()
        params["peer_id"] = bean.uid
        params["call_type"] = bean.callType
        params["live_id"] = bean.liveId
        params["broadcaster_id"] = bean.broadcasterId
        params["stream_type"] = bean.streamType
        params["start_time"] = bean.startTime
        params["end_time"] = bean.endTime
        params["connect_good"] = bean.connectGood
        params["frame_average_loss_rate"] = bean.localVideoLossRateZorro
        params["bag_average_loss_rate"] = bean.localVideoLossRate
        params["local_video_fps"] = bean.localVideoFps
        params["local_video_kbps"] = bean.localVideoKbps
        params["local_audio_rtt"] = bean.localAudioRtt
        params["remote_video_fps"] = bean.remoteVideoFpsZorro
        params["remote_video_kbps"] = bean.remoteVideoKbpsZorro
        params["rtt_overTime_totalcount"] = rttOvertimeTotal
        params["rtt_max_overtime"] = rttMaxOvertime
        params["max_send_lost"] = maxSendLost
        params["network_state"] = NetworkMonitor.getNetworkType()
        EventLogger.getInstance().logEvent("live_room",
                "video_call",
                "video_call_quality",
                null, params)
    }

    /**
     * Null is ignored. A stop stamps endTime, sends the report and then drops the bean.
     */
    private fun handleQuality(start: Boolean, bean: LiveQualityBean?) {
        if (bean == null) return
        if (start) {
            startQualityTracking(bean)
        } else {
            bean.endTime = System.currentTimeMillis()
            reportQuality(bean)
            stopQualityTracking(bean.uid)
        }
    }

    private fun startQualityTracking(bean: LiveQualityBean?) {
        // Beans with an empty uid are not kept. A second bean for the same uid replaces the first
        // without reporting it.
        if (bean != null && !TextUtils.isEmpty(bean.uid))
            qualityBeans[bean.uid] = bean
    }

    private fun stopQualityTracking(uid: String?) {
        if (qualityBeans.containsKey(uid))
            qualityBeans.remove(uid)
    }

    private fun addRemoteVideoLoss(uid: String?, loss: Float) {
        // Remote figures are kept only for uids that have an open bean.
        if (qualityBeans.containsKey(uid))
            qualityBeans[uid]?.addRemoteVideoLossRateZorro(loss)
    }

    private fun addRemoteVideoFps(uid: String?, fps: Int) {
        if (qualityBeans.containsKey(uid))
            qualityBeans[uid]?.addRemoteVideoFpsZorro(fps)
    }

    private fun addRemoteVideoBitrate(uid: String?, bitrate: Float) {
        if (qualityBeans.containsKey(uid))
            qualityBeans[uid]?.addRemoteVideoKbpsZorro(bitrate)
    }

    private fun addLocalVideoLossRate(loss: Float) {
        // Local figures go to every open bean as well as to videoStats.
        qualityBeans.values.forEach({ it?.addLocalVideoLossRate(loss) })
        videoStats.dropRate = loss
    }

    private fun addLocalVideoFps(fps: Int) {
        qualityBeans.values.forEach({ it?.addLocalVideoFps(fps) })
        videoStats.fps = fps.toFloat()
    }

    private fun addLocalVideoBitrate(bitrate: Float) {
        qualityBeans.values.forEach({ it?.addLocalVideoFps(bitrate) })
        videoStats.netBr = bitrate.toInt()
    }

    private fun addlocalAudioRtt(rtt: Int) {
        qualityBeans.values.forEach({ it?.addlocalAudioRtt(rtt) })
    }

    private val mRemoteVideoTransport = HashMap<String?, String?>()

    private val mRemoteVideoStats = HashMap<String?, String?>()

    /**
     * Counts back-to-back stats reports whose local audio delay is above 150; OnRtcStats sets it
     * back to 0 when a report comes in at or below 150.
     */
    private var slowFrameCount = 0
    /**
     * Each finished run of at least three slow reports adds its length divided by three.
     */
    private var rttOvertimeTotal = 0f
    /**
     * Length of the longest finished run of slow reports.
     */
    private var rttMaxOvertime = 0

}
