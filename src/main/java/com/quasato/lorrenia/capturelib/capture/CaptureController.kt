/*
 * CaptureController runs a segmented video capture session around an injected
 * AudioVideoController: setCaptureParams stores a CaptureInfo and configures the recorder, while
 * setBgmParams and applyGroupModel pick a backing track or material group and rebuild the audio
 * server when needed. The audio server's play position is the shared clock. It is sampled into
 * playbackPosition every 30 ms while the server reports START or RESUME, and it drives segment
 * boundaries, encoder timestamps, seeks and the optional ditto video player. A take runs
 * startRecording, then completeSegment, and finalizeRecording ends the session; segments are
 * appended to captureInfo's segment list and removed again in onLongResult. concatVideos merges
 * the segment files off the main thread and reports through CaptureCallback, and releaseAll
 * detaches listeners and frees audio and the ditto player.
 */
package com.quasato.lorrenia.capturelib.capture

import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.utils.SpeedUtils
import com.quasato.lorrenia.capturelib.VideoCaptureController
import com.quasato.lorrenia.capturelib.media.MediaUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.VideoUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.audio.exception.AudioErrorCodes
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.parms.AudioConfigInfo
import com.lorrenia.quasato.audio.parms.CompositeCallback
import com.lorrenia.quasato.audio.parms.NoteScoreCallback
import com.lorrenia.quasato.audio.parms.SMAudioInfo
import com.lorrenia.quasato.audio.parms.SMAudioResult
import com.lorrenia.quasato.audio.parms.SMAudioServerParam
import com.lorrenia.quasato.audio.parms.SMSourceParam
import com.lorrenia.quasato.audio.parms.VideoConfigInfo
import com.lorrenia.quasato.audio.server.AudioServerApi
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.latency.AudioConfigManager
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.video.exception.SMVideoException
import com.lorrenia.quasato.video.model.RecordFilterBean
import com.lorrenia.quasato.utils.NativeLibLoader
import com.lorrenia.quasato.utils.StorageUtils
import com.lorrenia.stvideosdk.core.VideoSdk
import com.lorrenia.stvideosdk.core.camera.CameraErrorListener
import com.lorrenia.stvideosdk.core.encoder.TimestampProvider
import com.lorrenia.stvideosdk.core.exception.STCameraException
import com.lorrenia.stvideosdk.core.exception.STVideoException
import com.lorrenia.stvideosdk.core.image.Logger
import com.lorrenia.stvideosdk.core.model.ErrorCallback
import com.lorrenia.stvideosdk.core.model.FrameCallback
import com.lorrenia.stvideosdk.core.model.ResultCallback
import com.lorrenia.stvideosdk.core.model.TimestampSource
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * 负责视频拍摄相关的控制
 */
class CaptureController : CompositeCallback, NoteScoreCallback {
    /**
     * Log tag used by the Log.e calls in concatVideos.
     */
    internal val TAG = "CaptureController"

    /**
     * Receives every event the controller raises; all calls are safe calls, so a null callback
     * simply drops events. attachSurface also treats null here as the signal to restore the
     * backing track itself instead of asking the owner through onPreviewRestart.
     */
    var callback: CaptureCallback? = null
    /**
     * Session state set by setCaptureParams; most public methods run inside captureInfo?.let and
     * do nothing until it is set.
     */
    internal var captureInfo: CaptureInfo? = null

    /**
     * Kept so releaseAll can dispose a still-running asynchronous SDK init.
     */
    private var initDisposable: Disposable? = null
    /**
     * Kept so releaseAll can dispose a merge that is still in flight.
     */
    private var concatDisposable: Disposable? = null
    /**
     * Second player that shows the backing video when the selected BGM is a video file; created
     * lazily by initDittoPlayer and nulled by releaseDittoPlayer.
     */
    private var dittoPlayer: VideoCaptureController? = null
    /**
     * Returns the last sampled playbackPosition without querying the controller, so the value is
     * only as fresh as the last timer tick or explicit update.
     */
    private val readPlaybackPosition: Long
        get() = this.playbackPosition

    val currentPosition: Long
        get() = readPlaybackPosition

    /**
     * Must be set through setAvController before setCaptureParams, because initRecorder reaches it
     * only through safe calls and would skip the recorder config and listeners otherwise.
     */
    private var avController: AudioVideoController? = null

    /**
     * 最近片段的录制时长，由编码器时间戳回调更新
     */
    private var segmentDuration = 0L

    /**
     * Id of the current prop, stamped onto each new segment and picture; stays 0 until switchProps
     * saves one.
     */
    private var propsId = 0L

    /**
     * Events raised on the owner. onVideoSdkReady and onProgress are posted to the Android main
     * thread, as are concat results after a real merge; the other events arrive on whichever
     * thread triggers them.
     */
    interface CaptureCallback {
        /**
         * 片段列表变化
         *
         * @param empty 是否已无片段
         */
        fun onSegmentsChanged(empty: Boolean)

        /**
         * 拼接完成后返回
         *
         * @param path 拼接完成后的路径
         */
        fun onVideoSaved(path: String)

        /**
         * 返回片段的鬼影图片
         *
         * @param path 图片路径，失败时为null
         */
        fun onGhostPicture(path: String?)

        /**
         * VideoSdk初始化完成，可以attachSurface了
         */
        fun onVideoSdkReady()

        /**
         * 视频播放器准备好
         */
        fun onPlayReady(duration: Long, viewWidth: Int, viewHeight: Int)

        /**
         * 播放进度更新，单位毫秒
         *
         * @param position 当前进度
         */
        fun onProgress(position: Long)

        /**
         * 音频播放结束
         */
        fun onPlaybackEnd()

        /**
         * ditto播放器surface创建完成可以绑定
         */
        fun onSurfaceReady(surfaceTexture: Any?, width: Int, height: Int)

        /**
         * 绑定预览时音频尚未启动
         */
        fun onPreviewRestart()

        fun onVideoPathChanged(path: String)

        /**
         * 音频出现错误码20018时回调
         */
        fun onRecordStartFailed()

        fun onVideoError(e: java.lang.Exception)

        /**
         * 音频错误
         */
        fun onAudioError()

        /**
         * 当前道具id
         */
        fun onPropsChanged(propsId: Long)

        /**
         * 视频拼接失败
         */
        fun onConcatFailed(e: java.lang.Exception)

        /**
         * 视频错误码
         *
         * @param int 错误码
         */
        fun onVideoErrorCode(int: Int)
    }


    /**
     * Only stores the level; it takes effect when the next segment starts (commitSegment and
     * finishSegment call setSpeed) or when applySpeedLevel is called.
     */
    fun setSpeedLevel(newLevel: Int) {
        this.speedLevel = newLevel
    }

    private var previewEnabled = true
    /**
     * Level passed to SpeedUtils.getSpeedFactor and the controller's speed shift, and stored with
     * each new segment by CaptureInfo.addSegment.
     */
    private var speedLevel: Int = 0
    /**
     * Set by startRecording; onLongResult deletes segments only while it is true, and it is
     * cleared again once the last segment is removed.
     */
    private var segmentPending: Boolean = false
    private var recording: Boolean = false
    /**
     * Output is fixed at 576x1024; the same values feed the recorder config, resetRecorder and the
     * sizes saved in captureInfo.
     */
    private val outputWidth: Int = 576
    private val outputHeight: Int = 1024
    /**
     * Hash of the segment set that was last merged successfully, starting at -1; concatVideos
     * compares against it to skip re-merging an unchanged session.
     */
    private var lastVideoHash: Long = -1
    /**
     * Id stamped on each new picture, replaced by setFaceTheme.
     */
    private var faceThemeId: Int = 20001
    private var faceThemeBean: RecordFilterBean? = null

    private var cameraFailed = false
    /**
     * Id stamped on each new picture, replaced by setFilter.
     */
    private var filterId: Int = 30001

    /**
     * Last audio play position in ms, written only by updatePlaybackPosition.
     */
    private var playbackPosition: Long = 0
    private var filterBean: RecordFilterBean? = null

    /**
     * True from initAudioServer until the next startRecording or pauseRecording, marking a fresh
     * server that must be started rather than resumed.
     */
    private val audioServerStarted = AtomicBoolean(false)
    /**
     * Set when a video BGM is chosen before the ditto player exists; the next frame callback
     * installed by setDittoSurface loads the path and clears it.
     */
    private val dittoVideoPending = AtomicBoolean(false)
    /**
     * Interval subscription of the progress timer; replaced on each start and disposed on stop.
     */
    private var progressDisposable: Disposable? = null

    /**
     * 给到[CaptureController]的基础参数，此时需要根据参数初始化音视频veSDK
     *
     * @param argCaptureInfo
     */
    fun setCaptureParams(argCaptureInfo: CaptureInfo) {
        AppLog.debug("setCaptureParams:" + Gsons.getGson().toJson(argCaptureInfo))
        this.captureInfo = argCaptureInfo
        // Recorder setup runs on every new CaptureInfo, so calling this again reconfigures the
        // recorder and listeners.
        initRecorder()
    }

    fun setAvController(avController: AudioVideoController) {
        this.avController = avController
    }

    fun getCaptureInfo(): CaptureInfo? {
        return captureInfo
    }

    /**
     * 将人声参数准备好
     */
    private fun prepareVocal(): SMAudioInfo? {
        AppLog.debug("setVocalParams: " + JsonUtils.toJson(captureInfo))

        // Forces the vocal volume to 70 each time the audio server is built, overriding whatever
        // was stored.
        captureInfo?.videoInfo?.audioVocal?.volume = 70

        val path = captureInfo?.videoInfo?.audioVocal?.path
        // A missing or empty vocal path throws out of initAudioServer before audioServerStarted is
        // set, so the next startRecording resumes instead of starting.
        if (path.isNullOrEmpty()) {
            throw SMAudioException(100007, "Vocal path could not be null!")
        }
        // A path whose file does not exist yet is probed with duration 0 instead of failing.
        val duration = if (File(path).exists()) StorageUtils.getAudioDuration(path) else 0L
        val param = SMSourceParam.build()
            .setPath(path)
            .setDuration(duration)
            .setNeedDecrypt(NativeLibLoader.needsDecrypt(path))
        // initAudioServer ignores the returned SMAudioInfo and calls this only so the controller
        // probes the source.
        return avController?.probeSource(param)
    }

    /**
     * 设置录制背景音乐参数，路径，开始结束时间
     *
     * @param audioModel 背景音乐数据
     */
    fun setBgmParams(audioModel: CaptureAudioModel?) {
        AppLog.debug("setBGMParams:$audioModel ----> ")
        // A null model cancels the backing track. An existing group is re-applied with
        // syncAccompany true, which resets BGM and builds a MULTI_RECORD server, before the branch
        // below decides whether a BGM_RECORD server is also needed.
        if (audioModel == null) {
            captureInfo?.videoInfo?.groupInfo?.let {
                applyGroupModel(it, true)
            }

            val bgmSelected =
                captureInfo?.videoInfo?.audioBGM?.isSelected
            // The check reads isSelected after the group re-apply may already have reset the BGM.
            // If BGM was not selected and audio is running, only the state is reset; otherwise a
            // BGM_RECORD server is built.
            if (bgmSelected != true && avController?.isAudioStarted() == true) {
                captureInfo?.videoInfo?.audioBGM?.reset()
                captureInfo?.videoInfo?.audioVocal?.isSelected = true
            } else {
                captureInfo?.videoInfo?.audioBGM?.reset()
                captureInfo?.videoInfo?.audioVocal?.isSelected = true
                initAudioServer(SMAudioServerParam.ServerType.BGM_RECORD)
            }
            // With no backing track there is no video to show, so the ditto player is torn down.
            releaseDittoPlayer()
            return
        }
        // Only a non-null model is validated here; it needs a path and a positive duration.
        if (audioModel.path.isNullOrEmpty() || audioModel.duration <= 0L) {
            throw SMAudioException(100007, "Accompany path could not be null or duration could not <= 0!")
        }
        // A new BGM_RECORD server is built when the session was vocal-only or when audio is not
        // running. Switching from one BGM to another while audio runs keeps the server and only
        // opens the new source.
        var createServer =
            captureInfo?.videoInfo?.audioVocal?.isSelected == true &&
                captureInfo?.videoInfo?.audioBGM?.isSelected != true
        if (createServer || avController?.isAudioStarted() != true) {
            createServer = true
        }
        if (createServer) {
            captureInfo?.videoInfo?.audioVocal?.isSelected = true
            captureInfo?.videoInfo?.audioBGM?.isSelected = true
            initAudioServer(SMAudioServerParam.ServerType.BGM_RECORD)
        } else {
            captureInfo?.videoInfo?.audioVocal?.isSelected = true
            captureInfo?.videoInfo?.audioBGM?.isSelected = true
        }

        val param = SMSourceParam.build()
            .setPath(audioModel.path)
            .setDuration(audioModel.duration)
            .setNeedDecrypt(NativeLibLoader.needsDecrypt(audioModel.path))
        val bgmMediaInfo = avController?.openSource(param)
        captureInfo?.videoInfo?.audioBGM?.let {
            with(audioModel) {
                it.id = id
                it.path = path
                // Keeps the shorter of the probed and declared durations, e.g. probed 185000 ms
                // against declared 180000 ms stores 180000; a missing or zero probe falls back to
                // the declared value.
                it.duration = if (bgmMediaInfo != null && bgmMediaInfo.getDuration() > 0) {
                    min(bgmMediaInfo.getDuration(), duration)
                } else {
                    duration
                }
                it.name = name
                it.author = author
                it.coverUrl = coverUrl
                it.isVideoFile = isVideoFile
                it.lyricPath = lyricPath
                it.trimStartTime = trimStartTime
                it.lyricEndTime = lyricEndTime
                it.subId = subId
                it.idBusinessType = idBusinessType
            }
        }
        // A video BGM either loads into the existing ditto player now or waits in
        // dittoVideoPending for the next frame callback after setDittoSurface.
        if (audioModel.isVideoFile) {
            if (dittoPlayer != null) {
                AppLog.debug("setDittoVideoPath when setBGMParams " + audioModel.path)
                applyVideoPath(audioModel.path ?: "")
            } else {
                dittoVideoPending.set(true)
            }
        }
        // The loop range is clamped against the duration stored just above, so this call must come
        // after the copy into audioBGM.
        setBgmLoopTime(
            audioModel.startTime,
            audioModel.endTime,
            syncAccompany = false,
            saveLoopTime = true
        )
        // Every newly chosen track starts at gain 50.
        setBgmVolume(50)
        AppLog.debug("bgmMediaInfo.duration: " + bgmMediaInfo?.duration)
        // Seeks to the current position but not past the new track, e.g. position 200000 with a
        // 180000 ms track seeks to 180000.
        val seekPosition = if (bgmMediaInfo != null && bgmMediaInfo.getDuration() > 0) {
            min(bgmMediaInfo.getDuration(), playbackPosition)
        } else {
            playbackPosition
        }
        avController?.seekPosition(seekPosition)

    }

    /**
     * 设置集合音素材，为空时取消集合音
     *
     * @param entity 集合音数据
     * @param syncAccompany 为true时重建音频服务并同步播放位置
     */
    fun applyGroupModel(entity: CaptureGroupModel?, syncAccompany: Boolean = false) {
        // Null removes the group and the timestamp source; a group makes the last sampled audio
        // position the timestamp source.
        if (entity == null) {
            clearTimestampProvider()
            captureInfo?.videoInfo?.groupInfo = entity
        } else {
            installTimestampProvider()
            val pendingGroup = captureInfo?.videoInfo?.groupInfo
            // Replacing an existing group without syncAccompany keeps the running server. A first
            // group, or any sync request, resets BGM and builds a MULTI_RECORD server.
            if (pendingGroup != null && !syncAccompany) {
                captureInfo?.videoInfo?.groupInfo = entity
            } else {
                captureInfo?.videoInfo?.audioBGM?.reset()
                captureInfo?.videoInfo?.audioVocal?.isSelected = true
                captureInfo?.videoInfo?.groupInfo = entity
                this.initAudioServer(SMAudioServerParam.ServerType.MULTI_RECORD)
            }
        }

        // With a null entity this is looked up with a null path; a failed lookup throws only when
        // a group was actually given.
        val info = avController?.getVideoInfo(entity?.templateDirPath)
        if (entity != null && info == null) {
            throw SMVideoException(-1, "Get template info fail!!!")
        }
        val openVideoList = mutableListOf<SMSourceParam>()
        // A video-type template is opened as the first source, followed by every material with its
        // start and end window; all are placed at record time 0.
        if (info?.template?.type == "video") {
            openVideoList.add(
                SMSourceParam.build()
                    .setPath(info.template?.path)
                    .setDuration(-1)
                    .setStartInRecordTime(0)
                    .setNeedDecrypt(false)
            )
        }

        info?.material?.let {
            openVideoList.addAll(it.map { ma ->
                val item = SMSourceParam.build().setPath(ma.path)
                    .setDuration(-1)
                    .setStartTime(ma.startTime.toLong())
                    .setEndTime(ma.endTime.toLong())
                    .setStartInRecordTime(0)
                    .setNeedDecrypt(ma.needDecrypt)
                item
            })
        }
        // materialList is rebuilt from the opened sources on each call, so repeated calls do not
        // duplicate entries.
        captureInfo?.videoInfo?.groupInfo?.materialList?.clear()
        var mediaInfos: List<SMAudioInfo>? = null
        if (openVideoList.isNotEmpty()) {
            mediaInfos = avController?.openSources(openVideoList)

            openVideoList.forEach {
                val bean = CaptureAudioModel(it.path).apply {
                    this.startTime = it.startTime
                    this.endTime = it.endTime
                    this.duration = it.duration
                    this.startInRecordTime = it.startInRecordTime
                    this.isVideoFile = true
                    this.isSelected = true
                    this.needDecrypt = it.isNeedDecrypt
                }
                captureInfo?.videoInfo?.groupInfo?.materialList?.add(bean)
            }
            // The group duration is the longest opened source, e.g. sources of 12000 and 15000 ms
            // give 15000; when nothing is opened the entity's duration is left unchanged.
            var totalDuration: Long = 0
            mediaInfos?.forEach {
                totalDuration = max(it.duration.toLong(), totalDuration)
            }
            captureInfo?.videoInfo?.groupInfo?.duration = totalDuration
        }

        // Audio and video are both moved to the last sampled position, so the rebuilt server
        // continues where playback was.
        if (syncAccompany) {
            avController?.seekPosition(playbackPosition)
            avController?.seekVideo(playbackPosition)
        }

    }

    /**
     * The controller reads time from playbackPosition, which only advances while the progress
     * timer runs or something calls updatePlaybackPosition.
     */
    private fun installTimestampProvider() {
        avController?.setTimestampSource(object : TimestampSource {
            override fun getTimestampMillis(): Long {
                return playbackPosition
            }
        })
    }

    private fun clearTimestampProvider() {
        avController?.setTimestampSource(null)
    }

    /**
     * 同步录制器的音源选择状态
     */
    private fun syncAudioSelection() {
        // Enables the vocal player when vocal is selected, and the accompaniment player when a BGM
        // is selected or a group is present. Error 20018 is reported through onRecordStartFailed
        // and swallowed; any other SMAudioException propagates to the caller of initAudioServer.
        try {
            avController?.let {
                it.setRecorderPlayerEnabled(
                    captureInfo?.videoInfo?.audioVocal?.isSelected == true,
                    captureInfo?.videoInfo?.audioBGM?.isSelected == true ||
                        captureInfo?.videoInfo?.groupInfo != null
                )
            }
        } catch (ex: SMAudioException) {
            if (ex.errCode == 20018) {
                callback?.onRecordStartFailed()
            } else {
                throw ex
            }
        }
    }


    /**
     * 设置伴奏循环区间，结束时间不超过伴奏时长
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param syncAccompany  传给播放器
     * @param saveLoopTime 是否保存到captureInfo中
     */
    fun setBgmLoopTime(startTime: Long, endTime: Long, syncAccompany: Boolean, saveLoopTime: Boolean) {
        // The end is capped at the BGM duration, e.g. endTime 200000 with duration 180000 becomes
        // 180000; without a BGM or duration the cap is 0, so any positive end becomes 0.
        val clampedEndTime = if (endTime > captureInfo?.videoInfo?.audioBGM?.duration ?: 0L) {
            captureInfo?.videoInfo?.audioBGM?.duration ?: 0L
        } else {
            endTime
        }
        avController?.seekAudio(startTime, clampedEndTime, syncAccompany)
        AppLog.debug("setBGMLoopTime:$startTime<--->$endTime<--->$syncAccompany<--->$saveLoopTime")
        // Only the saved copy uses the clamped end; the log above prints the requested one.
        if (saveLoopTime) {
            captureInfo?.videoInfo?.audioBGM?.startTime = startTime
            captureInfo?.videoInfo?.audioBGM?.endTime = clampedEndTime
        }
    }

    /**
     * 设置伴奏音量
     *
     * @param volume 音量大小
     */
    fun setBgmVolume(volume: Int) {
        avController?.setAudioGain(volume)
        captureInfo?.videoInfo?.audioBGM?.volume = volume
    }

    /**
     * Runs on the main thread on each tick of the 30 ms interval: re-reads the position, then
     * reports it.
     */
    private val progressListener: Consumer<Long> = Consumer {
        updatePlaybackPosition()
        callback?.onProgress(playbackPosition)
    }

    private fun updatePlaybackPosition() {
        // Falls back to -1 when no controller is set.
        playbackPosition = avController?.playPositionMs ?: -1L
    }

    /**
     * Time recorded in the open segment, scaled by its speed factor: position 9000, segment start
     * 5000 and factor 2 give 8000. It is 0 without segments, and reading it refreshes
     * playbackPosition.
     */
    val recordedDuration: Long
        get() {
            val segment = captureInfo?.videoInfo?.segmentList?.lastOrNull()
            segment ?: return 0L
            updatePlaybackPosition()
            return ((playbackPosition - segment.startTimeMs) * SpeedUtils.getSpeedFactor(
                segment.speed
            )).toLong()
        }

    /**
     * Moves audio and video back to where the last segment began.
     */
    fun seekToLastSegment() {
        captureInfo?.let {
            if (CollectionUtils.isNullOrEmpty(it.videoInfo.segmentList)) {
                return
            }
            val duration =
                if (it.videoInfo.segmentList.isEmpty()) 0L else it.videoInfo.segmentList[it.videoInfo.segmentList.size - 1].startTimeMs
            avController?.seekAndSync(duration, 0)
        }
    }

    fun resetLoopRange() {
        avController?.seekAndSync(0, 0)
    }

    /**
     * 创建ditto播放器并设置监听
     */
    fun initDittoPlayer() {
        // Idempotent: an existing player keeps its listener and state.
        dittoPlayer?.let {
            return
        }
        dittoPlayer = VideoCaptureController(true)
        dittoPlayer?.setListener(object : VideoCaptureController.PlaybackListener {
            override fun onProgress(progress: Long) {
                AppLog.debug("dittoPlayer seek complete: $progress")
            }

            override fun onPrepared(duration: Long, viewWidth: Int, viewHeight: Int) {
                AppLog.debug("dittoPlayer play ready: $duration <---> $viewWidth <---> $viewHeight")
                callback?.onPlayReady(duration, viewWidth, viewHeight)
                AppLog.debug("onPlayReady seek to: $playbackPosition")
                // Once prepared, the ditto video jumps to the audio position so both start
                // aligned.
                dittoPlayer?.seekTo(playbackPosition)
            }
        })
    }

    /**
     * 停止并释放ditto播放器
     */
    fun releaseDittoPlayer() {
        // Stops and detaches the listener before releasing, so no callback reaches this controller
        // during teardown.
        dittoPlayer?.stop()
        dittoPlayer?.setListener(null)
        dittoPlayer?.release()
        dittoPlayer = null
    }

    /**
     * 为ditto播放器设置Surface，Surface就绪后按需加载视频
     *
     * @param surface        播放用的surface
     * @param width          surface宽度
     * @param height         surface高度
     */
    fun setDittoSurface(surface: Surface, width: Int, height: Int) {
        // Creates the player if needed. The frame listener set here is replaced by clearSurface
        // and then cleared, so after clearSurface no ditto frames reach onSurfaceReady until this
        // is called again.
        initDittoPlayer()
        dittoPlayer?.setRenderMode()
        dittoPlayer?.setFrameListener(object : FrameCallback {
            override fun onFrame(surfaceObject: Any?, progress: Int, duration: Int) {
                AppLog.debug("setDittoSurface complete: $progress <-> $duration")
                callback?.onSurfaceReady(surfaceObject, progress, duration)
                // Each frame re-checks the pending flag, so a pending path is loaded only once, on
                // the first frame after the flag was set.
                if (shouldApplyDittoVideo()) {
                    AppLog.debug("setDittoVideoPath when setDittoSurface " + captureInfo?.videoInfo?.audioBGM?.path)
                    applyVideoPath(captureInfo?.videoInfo?.audioBGM?.path ?: "")
                    dittoVideoPending.set(false)
                }
            }

            override fun onComplete() {
            }
        })
        // An invalid surface is skipped without error, though the render mode and frame listener
        // are already set.
        if (surface.isValid) {
            dittoPlayer?.setSurface(surface, width, height)
        }

    }

    /**
     * True only when a video BGM with a non-empty path is selected and its load is still pending.
     */
    fun shouldApplyDittoVideo(): Boolean {
        return dittoVideoPending.get() &&
                captureInfo?.videoInfo?.audioBGM?.isSelected == true &&
                captureInfo?.videoInfo?.audioBGM?.isVideoFile == true &&
                !captureInfo?.videoInfo?.audioBGM?.path.isNullOrEmpty()
    }

    /**
     * Synchronized on the controller, so loads from setBgmParams and from the ditto frame callback
     * run one at a time; the measured video size is passed as width and height.
     */
    @Synchronized
    private fun applyVideoPath(audioModelPath: String) {
        val size = MediaUtils.getVideoSize(audioModelPath)
        dittoPlayer?.setVideoSource(audioModelPath, size.first, size.second)
    }

    /**
     * 回调成功时删除片段并刷新进度
     *
     * @param res
     */
    override fun onLongResult(res: SMAudioResult<Long>?) {
        // Acts only on a successful result while a session is pending: a non-zero result removes
        // the last segment, zero removes all of them.
        if (res?.isSuccess == true && segmentPending) {
            captureInfo?.let {
                if (res?.result != 0L) {
                    if (!CollectionUtils.isNullOrEmpty(it.videoInfo.segmentList)) {
                        CaptureInfo.deleteSegment(it)
                    }
                } else {
                    CaptureInfo.deleteAllSegment(it)
                }
                // Reports the ghost picture of the new last segment, or null when none remain.
                callback?.onGhostPicture(it.videoInfo.segmentList.lastOrNull()?.ghostPicturePath)
                with(it.videoInfo.segmentList.lastOrNull()) {
                    this?.let {
                        // Recomputes segmentDuration for the new last segment as its length times
                        // its speed factor, e.g. 3000 to 7000 ms at factor 0.5 gives 2000;
                        // finishSegment falls back to this value.
                        segmentDuration = ((endTimeMs - startTimeMs) * SpeedUtils.getSpeedFactor(
                            speed
                        )).roundToLong()
                    }
                }

                // With no segments left, the vocal gain returns to 1.0 and deletions stop until
                // the next startRecording.
                if (it.videoInfo.segmentList.isEmpty()) {
                    it.videoInfo.audioVocal?.volumeGain = 1.0f
                    segmentPending = false
                }
                // After the deletion the position is re-read and pushed to the ditto player and
                // the video, so both follow the audio.
                updatePlaybackPosition()
                dittoPlayer?.seekTo(playbackPosition)
                avController?.seekVideo(playbackPosition)
                callback?.onSegmentsChanged(it.videoInfo.segmentList.isEmpty())
            }
        }
    }

    /**
     * 开始录制，生成新片段
     */
    fun startRecording() {
        captureInfo?.let {
            recording = true
            // Right after initAudioServer the server has not played yet: a segment is committed
            // and playback starts with its output file. Otherwise the previous segment is closed
            // by finishSegment, a new one appended, and playback resumes into it.
            if (audioServerStarted.get()) {
                commitSegment()
                audioServerStarted.set(false)
                // the fresh audio server starts with the first segment (its position runs the time), the video to its file
                avController?.startPlayback(it.videoInfo.segmentList.lastOrNull()?.videoOutputPath)
            } else {
                finishSegment()
                avController?.resumePlayback(it.videoInfo.segmentList.lastOrNull()?.videoOutputPath)
            }
            segmentPending = true
        }
    }

    /**
     * 暂停录制
     */
    fun pauseRecording() {
        // On a fresh server only the video is stopped and the flag cleared; otherwise the whole
        // controller pauses.
        if (audioServerStarted.get()) {
            avController?.stopVideo()
            audioServerStarted.set(false)
        } else {
            avController?.pause()
        }
    }

    /**
     * 暂停音频
     */
    fun stopAudio() {
        avController?.pause()
    }

    /**
     * 释放音频：releases only the audio server; camera, video and the ditto player stay as they are
     * (releaseAll tears those down too).
     */
    fun releaseAudio() {
        avController?.releaseAudioServer()
    }

    /**
     * Appends a segment at the current speed, points video output at its file and copies the
     * current filter, face theme and props onto it, then starts the ditto video.
     */
    private fun commitSegment() {
        captureInfo?.let {
            CaptureInfo.addSegment(it, speedLevel)
            setSpeed(speedLevel)
            avController?.setVideoOutputPath(it.videoInfo.segmentList.lastOrNull()?.videoOutputPath)
            it.videoInfo.segmentList.lastOrNull()?.filterBean = filterBean
            it.videoInfo.segmentList.lastOrNull()?.faceThemeBean = faceThemeBean
            it.videoInfo.segmentList.lastOrNull()?.propsId = propsId
            dittoPlayer?.start()
        }
    }

    /**
     * Closes the last segment before appending the next one: its end is start plus the file's real
     * duration, or, when the file reports none, segmentDuration divided by its speed factor (4000
     * at factor 2 gives 2000).
     */
    private fun finishSegment() {
        captureInfo?.let {
            setSpeed(speedLevel)

            with(it.videoInfo.segmentList.lastOrNull()) {
                this?.let {
                    var duration = VideoUtils.getDuration(this.videoOutputPath)
                    if (duration <= 0) {
                        duration =
                            (segmentDuration / SpeedUtils.getSpeedFactor(
                                this.speed
                            )).roundToLong()
                    }

                    this.endTimeMs = this.startTimeMs + duration
                    // Audio and ditto seek to that end, so the new segment starts where the last
                    // one stopped.
                    avController?.seekPosition(this.endTimeMs)
                    dittoPlayer?.seekTo(this.endTimeMs)
                }
            }
            // The new segment and its output file are created only after the previous end is
            // fixed.
            CaptureInfo.addSegment(it, speedLevel)
            avController?.changeVideoOutputPath(it.videoInfo.segmentList.lastOrNull()?.videoOutputPath)
            dittoPlayer?.pause()
            it.videoInfo.segmentList.lastOrNull()?.filterBean = filterBean
            it.videoInfo.segmentList.lastOrNull()?.faceThemeBean = faceThemeBean
            it.videoInfo.segmentList.lastOrNull()?.propsId = propsId
        }
    }

    /**
     * Ends the current take: requests a ghost frame at the segment's ghost path, switches both
     * players to recording state, closes the segment and pauses playback. playbackPosition is not
     * re-read here, so the segment ends at the last timer tick.
     */
    fun completeSegment() {
        captureInfo?.let {
            val ghostPicturePath = it.videoInfo.segmentList.lastOrNull()?.ghostPicturePath
            requestGhostPicture(ghostPicturePath)
            avController?.setRecording(true)
            dittoPlayer?.setRecordingState()
            CaptureInfo.completeSegment(it, playbackPosition)
            avController?.pausePlayback()
            AppLog.debug(it.videoInfo.segmentList.lastOrNull().toString())
        }
    }

    fun finalizeRecording() {
        captureInfo?.let {
            // The timer is stopped first so a later tick cannot overwrite the position read next,
            // which closes the last segment.
            stopProgressTimer()
            updatePlaybackPosition()
            CaptureInfo.completeSegment(it, playbackPosition)
            avController?.stopPlayback()
            it.videoInfo.audioVocal?.run {
                // The vocal gain becomes the larger of the returned and stored gain times 1.5,
                // e.g. 1.2 against 1.0 gives 1.8; a missing result or stored gain counts as 1.
                val finishResult = avController?.finishWithParams(0, -14.569999694824219)
                val gain = finishResult?.audioVoiceGain ?: 1f
                this.volumeGain = max(gain, this.volumeGain ?: 1f) * 1.5f
            }
        }
    }

    private fun setSpeed(speedLevel: Int) {
        avController?.setSpeedShift(speedLevel)
        // The ditto player runs at the inverse factor, e.g. factor 2 plays it at 0.5.
        dittoPlayer?.setSpeed(1f / SpeedUtils.getSpeedFactor(speedLevel))
    }

    /**
     * A null path does nothing and sends no onGhostPicture.
     */
    private fun requestGhostPicture(ghostPicturePath: String?) {
        ghostPicturePath?.let {
            val start = System.currentTimeMillis()
            avController?.setVideoFrameListener(ghostPicturePath, object: ResultCallback {
                override fun onResult(success: Boolean, path: String?) {
                    // A success later than 1500 ms after the request is reported like a failure,
                    // with null.
                    if (success && System.currentTimeMillis() - start < 1500L) {
                        callback?.onGhostPicture(path)
                    } else {
                        AppLog.error("requestGhostPicture failed!!!")
                        callback?.onGhostPicture(null)
                    }
                }
            })
        }
    }

    /**
     * Does nothing without captureInfo; exceptions from concatVideos reach the caller.
     */
    fun concatCaptureVideos() {
        captureInfo?.let {
            concatVideos(it)
        }
    }

    /**
     * 释放所有资源
     */
    fun releaseAll() {
        // Stops the timer and pending Rx work, remembers the preview state, detaches camera, video
        // and frame callbacks, then pauses and frees audio and the ditto player. avController and
        // captureInfo stay set, so attachSurface can rebuild afterwards.
        this.stopProgressTimer()
        concatDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        initDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        previewEnabled = avController?.isPreviewEnabled() ?: false
        avController?.setCameraErrorListener(null)
        avController?.setVideoCallback(null)
        avController?.setFrameCallback(null)
        avController?.pause()
        avController?.releaseAudioServer()
        releaseDittoPlayer()
    }

    /**
     * 绑定用于预览的[Surface]
     *
     * @param surface
     * @param width
     * @param height
     */
    fun attachSurface(surface: Surface, width: Int, height: Int) {
        kotlin.runCatching {
            // Re-runs recorder setup when the controller reports it is not initialized.
            if (avController?.isInitialized() != true) {
                initRecorder()
            }

            avController?.startVideoEncode()

            // When audio is not running and there is no callback, the stored BGM is restored, or
            // cancelled, which re-applies a group. With a callback the owner is only notified
            // through onPreviewRestart.
            if (avController?.isAudioStarted() != true) {
                val currentCallback = callback
                if (currentCallback == null) {
                    setBgmParams(
                        if (captureInfo?.videoInfo?.audioBGM?.isSelected == true)
                            captureInfo?.videoInfo?.audioBGM
                        else
                            null
                    )
                } else {
                    currentCallback.onPreviewRestart()
                }
            }


            // The surface is bound before filters, so the saved filter, face theme and props are
            // re-applied to the new preview.
            applySurface(surface, width, height)
            applyFilters()

        }.onFailure {
            throw it
        }
    }

    /**
     * An invalid surface is ignored without error.
     */
    fun applySurface(surface: Surface, width: Int, height: Int) {
        if (surface.isValid) {
            avController?.setSurface(surface, width, height)
        }
    }

    private fun applyFilters() {
        // Only saved beans are re-applied; the props id is reported to the owner even when it is
        // 0.
        filterBean?.let { setFilter(it) }
        faceThemeBean?.let { setFaceTheme(it) }
        callback?.onPropsChanged(propsId)
    }

    /**
     * 拍摄照片
     */
    fun addPicture() {
        // Appends a picture, tags it with the current filter, face theme and props ids, then
        // registers a TakePhotoCallback for its originPath.
        captureInfo?.let {
            CaptureInfo.addPicture(it, true)
            it.pictureInfo.pictureList.lastOrNull()?.filterId = filterId
            it.pictureInfo.pictureList.lastOrNull()?.faceThemeId = faceThemeId
            it.pictureInfo.pictureList.lastOrNull()?.propsId = propsId
            val path = captureInfo?.pictureInfo?.pictureList?.lastOrNull()?.originPath ?: return
            avController?.setVideoFrameListener(path, TakePhotoCallback(path, this))
        }
    }

    /**
     * 暂停播放器
     */
    fun pausePlayer() {
        avController?.pause()
    }

    /**
     * 录制器是否就绪
     *
     * @return
     */
    val isRecordingReady: Boolean
        get() = avController?.isPreviewEnabled() ?: true

    /**
     * Mirrors the controller's isVideoEnabled, false without a controller; switchCamera toggles
     * video recording on this value.
     */
    val isAudioReady: Boolean
        get() = avController?.isVideoEnabled() ?: false

    /**
     * 音频 播放完整结束
     */
    override fun onPlayEnd() {
        // Stops progress reporting before telling the owner that playback ended.
        AppLog.debug("onPlayEnd time: " + this.playbackPosition)
        stopProgressTimer()
        callback?.onPlaybackEnd()
    }

    override fun onError(errorCode: Int) {
        AppLog.error("Audio onError() ---> $errorCode")
        // Code 20018 triggers onRecordStartFailed, and onAudioError as well if AudioErrorCodes
        // classifies it as an audio code.
        if (errorCode == 20018) {
            callback?.onRecordStartFailed()
        }
        if (AudioErrorCodes.isAudioErrorCode(errorCode)) {
            callback?.onAudioError()
        }
    }

    /**
     * 音频服务状态回调，播放时刷新进度
     */
    override fun onServerResult(res: SMAudioResult<AudioServerApi.Status2>?) {
        // START and RESUME restart the 30 ms timer and PAUSE stops it; other states and a null
        // result leave it as it is.
        when (res?.result) {
            AudioServerApi.Status2.START -> {
                startProgressTimer()
            }
            AudioServerApi.Status2.PAUSE -> {
                stopProgressTimer()
            }
            AudioServerApi.Status2.RESUME -> {
                startProgressTimer()
            }
            else -> {

            }
        }
    }

    /**
     * 初始化VideoSdk
     */
    @Synchronized
    fun initVideoSdk() {
        // Synchronized so the io-thread init from initVideoSdkAsync and direct calls do not run
        // together.
        VideoSdk.getInstance().init(App.INSTANCE.applicationContext)
    }

    /**
     * Turns off SDK logging, then configures a bitrate of 5 shl 20 (5242880) at the fixed output
     * size. The front-camera default comes from isRecordingReady, which reads true when no
     * controller is set.
     */
    private fun initRecorder() {
        Logger.setEnabled(false)
        VideoSdk.getInstance().init(App.INSTANCE.applicationContext)
        avController?.applyRecordConfig(
            VideoConfigInfo.build()
                .setBitRate(5 shl 20)
                .setFrontCameraForDefault(this.isRecordingReady)
                .setOutputWidth(this.outputWidth)
                .setOutputHeight(this.outputHeight)
                .setEncodeMode(
                    302
                )
        )
        // Camera, error and timestamp callbacks are installed after the config; releaseAll clears
        // them and this or resetRecorder installs them again.
        setCameraListener()
        setVideoErrorListener()
        setEncoderTimestamp()
        setOutputSize(outputWidth, outputHeight)

        // Logs every file under the cache's assets/components directory.
        logFilterFiles(
            File(
                File(
                    App.INSTANCE.applicationContext.cacheDir,
                    "assets"
                ), "components"
            )
        )
    }


    /**
     * 设置视频错误回调
     */
    private fun setVideoErrorListener() {
        // Video errors are logged and passed to the owner as a code only.
        avController?.setVideoCallback(object : ErrorCallback {
            override fun onError4(errorCode: Int, e: STVideoException?) {
                AppLog.error("onVideoError, error code: $errorCode", e)
                callback?.onVideoErrorCode(errorCode)
            }
        })
    }

    /**
     * 重置录制器并重新设置回调
     */
    fun resetRecorder() {
        // Resets the SDK, re-applies the fixed size and bitrate, and re-registers the camera,
        // error and timestamp callbacks.
        avController?.apply {
            resetVideoSdk()
            setVideoDimensions(outputWidth, outputHeight, 5 shl 20)
        }
        setCameraListener()
        setVideoErrorListener()
        setEncoderTimestamp()
    }

    private fun setCameraListener() {
        // Only a start failure is recorded, in cameraFailed; switch, flashlight and preview
        // failures are ignored.
        avController?.setCameraErrorListener(object : CameraErrorListener {
            override fun onStartFailed(ex: STCameraException?) {
                cameraFailed = true
            }

            override fun onSwitchFailed(ex: STCameraException?) {
            }

            override fun onFlashlightFailed(ex: STCameraException?) {
            }

            override fun onPreviewFailed(ex: STCameraException?) {
            }
        })
    }

    private fun setEncoderTimestamp() {
        // Encoder timestamps are the speed-scaled time in the current segment taken from
        // recordedDuration, which also refreshes playbackPosition; each call stores the value in
        // segmentDuration for finishSegment.
        avController?.setFrameCallback(object : TimestampProvider {
            private var offset: Long = 0
            override fun getTimestampMillis(): Long {
                val duration = recordedDuration
                segmentDuration = duration - offset
                return segmentDuration
            }
        })
    }

    /**
     * Recursive walk; any path that is not a directory, including one that does not exist, is
     * logged as a file.
     */
    private fun logFilterFiles(filterFiles: File) {
        if (filterFiles.isDirectory) {
            val children = filterFiles.list()
            children.forEach {
                val file = File(filterFiles.path, it)
                logFilterFiles(file)
            }
        } else {
            AppLog.debug("FilterFilePath:" + filterFiles.path)
        }
    }

    /**
     * 在io线程初始化VideoSdk，完成后回调onVideoSdkReady
     */
    fun initVideoSdkAsync() {
        // SDK init runs on an io thread and onVideoSdkReady is posted to the main thread; an error
        // goes to NoOpErrorConsumer and sends no ready callback.
        initDisposable = Observable.fromCallable {
            initVideoSdk()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callback?.onVideoSdkReady()
                }, NoOpErrorConsumer
            )
    }

    /**
     * 保存输出视频宽高
     *
     * @param width
     * @param height
     */
    private fun setOutputSize(width: Int?, height: Int?) {
        // A null width or height is stored as 0.
        captureInfo?.videoInfo?.apply {
            this.outputVideoWidth = width ?: 0
        }
        captureInfo?.videoInfo?.apply {
            this.outputVideoHeight = height ?: 0
        }
    }

    /**
     * 初始化音频服务，并同步音源选择状态
     *
     * @param serverType 服务类型
     */
    private fun initAudioServer(serverType: SMAudioServerParam.ServerType) {
        // Rebuilds the server from the device audio config with two player channels, then turns
        // monitoring on, registers callbacks, prepares the vocal and only then marks the server as
        // fresh before syncing the source selection.
        AppLog.debug("initAudioServer ---> ")
        //先释放再重新初始化
        avController?.releaseAudioServer()
        val audioConfig = AudioConfigManager.getAudioConfig()
        avController?.configureAudioServer(
            AudioConfigInfo.create()
                .setAudioServerType(serverType)
                .setSampleRate(audioConfig.samplerate)
                .setRecorderChannelCount(audioConfig.recordChannelCount)
                .setPlayerChannelCount(2)
                .setBufferSize(audioConfig.bufferSize)
                .setHardwareLatency(audioConfig.adaptationTypeForOutside)
                .setStreamType(audioConfig.streamType)
                .setUserAdjustLatency(RecordDataUtils.getInstance().getUserAdjustLatency().toInt())
        )
        avController?.setMonitorEnabled(true)
        // Registers this controller for play events, so onPlayEnd, onError and onServerResult come
        // from the new server.
        setNoteScoreCallback()
        prepareVocal()
        audioServerStarted.set(true)
        // Registers this controller as the reset-IO callback as well, so onLongResult receives the
        // results that delete segments.
        avController?.setResetIOCallback(this)
        syncAudioSelection()
    }


    /**
     * 注册播放回调
     */
    private fun setNoteScoreCallback() {
        avController?.setPlayCallback(this)
    }

    /**
     * 每30毫秒刷新一次播放进度
     */
    private fun startProgressTimer() {
        // Stops any running timer first so only one interval exists; ticks start at once and
        // repeat every 30 ms on the main thread, and errors go to ErrorIgnoringConsumer.
        stopProgressTimer()
        progressDisposable = Observable.interval(0, 30, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(progressListener, ErrorIgnoringConsumer)
    }

    /**
     * 停止进度刷新
     */
    private fun stopProgressTimer() {
        // Safe to call repeatedly, since disposing an already disposed or null subscription has no
        // effect.
        progressDisposable?.dispose()
    }

    fun switchCamera() {
        // Sets video recording to the opposite of isAudioReady.
        avController?.setVideoRecordEnabled(!isAudioReady)
    }

    fun disableCamera() {
        avController?.setVideoRecordEnabled(false)
    }

    /**
     * Turns video recording off before toggling the preview.
     */
    fun resetCamera() {
        disableCamera()
        avController?.togglePreview()
    }

    /**
     * Adjustable filters are applied with their level, others by flag; the bean is kept so
     * attachSurface and later segments reuse it.
     */
    fun setFilter(filterBean: RecordFilterBean) {
        this.filterBean = filterBean
        if (filterBean.isSupportAdjustLevel) {
            avController?.applyVideoEffectWithValue(filterBean.filterType, filterBean.level, null)
        } else {
            avController?.setFilterWithFlag(filterBean.filterType, null)
        }
        filterId = filterBean.filterType
    }

    fun setFaceTheme(
        filterBean: RecordFilterBean
    ) {
        // Applies the theme filter, then each sub-filter with its level; a null or empty list adds
        // nothing.
        avController?.setFilterWithFlag(filterBean.filterType, null)
        filterBean.subFilterList?.let {
            if (!CollectionUtils.isNullOrEmpty(filterBean.subFilterList)) {
                for (item in it) {
                    AppLog.debug("faceLift:" + Gsons.getGson().toJson(item))
                    avController?.applyVideoEffectWithValue(item.filterType, item.level, null)
                }
            }
        }
        faceThemeId = filterBean.filterType
        faceThemeBean = filterBean
    }

    /**
     * The id is saved whenever saveId is set, even if loading fails; without a controller the
     * result is false.
     */
    fun switchProps(propsId: Long, propsDirPath: String, saveId: Boolean): Boolean {
        var result = avController?.loadVideoAsset(1, propsDirPath) ?: false
        AppLog.debug("switchProps:::$propsId<---->$result")
        if (saveId) {
            this.propsId = propsId
        }
        return result
    }

    fun getPropsId(): Long {
        return propsId
    }

    /**
     * 拼接所有片段视频
     *
     * @param captureInfo
     */

    private fun concatVideos(captureInfo: CaptureInfo) {

        Log.e(TAG, "concatVideos: $captureInfo")
        // A null output path throws at once, and a null filesDir makes the !! below throw before
        // anything is scheduled.
        val savePath = captureInfo.videoInfo.originVideoOutputFilePath ?: throw SMVideoException(
            100007, "video outpu path null"
        )

        val videoHashCode = captureInfo.getVideoHashCode()
        // An unchanged segment set skips the merge and reports savePath at once, on the caller's
        // thread.
        if (this.lastVideoHash == videoHashCode) {
            callback?.let {
                Log.e(TAG, "onStopVideoCaptureSuccess: $savePath")
                it.onVideoSaved(savePath)
            }
            return
        }
        // After a 200 ms delay the files are merged and validated into savePath on io threads; the
        // result goes to the main thread, where true stores the hash, sets type 1 and reports the
        // path, while false or an error calls onConcatFailed.
        concatDisposable =
            Observable.fromCallable(MergeFilesCallable(captureInfo.filesDir!!, captureInfo.getVideoPaths().toMutableList()))
                .delay(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(FileListValidator(savePath))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        lastVideoHash = videoHashCode
                        callback?.let {
                            captureInfo.type = 1
                            Log.e(TAG, "onStopVideoCaptureSuccess: $savePath")
                            it.onVideoSaved(savePath)
                        }
                    } else {
                        callback?.onConcatFailed(SMVideoException(100008, "concat video failed"))
                    }
                }, {
                    callback?.onConcatFailed(SMVideoException(100008, "concat video failed", it))
                })
    }

    fun clearSurface(holder: SurfaceHolder) {
        // One latch count for each renderer that exists, so the wait ends once every present
        // renderer has signalled.
        var count = if (avController != null) 1 else 0
        count = if (dittoPlayer != null) count + 1 else count
        if (count > 0) {
            val start = System.currentTimeMillis()
            val signal = CountDownLatch(count)
            avController?.setVideoCallback2(LatchCountDownListenerAlt(signal))
            dittoPlayer?.setFrameListener(LatchCountDownListener(signal))
            avController?.clearVideoSurface()
            dittoPlayer?.flush()
            try {
                // Blocks the calling thread for at most 2000 ms; a timeout returns normally, and
                // only an interruption is logged.
                signal.await(2000, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                AppLog.error("clearSurface timeout", e)
            } finally {
                AppLog.debug("clear cost time: ${System.currentTimeMillis() - start}")
                // Both listeners are removed even after a timeout, so the ditto frame listener
                // from setDittoSurface is gone after this.
                avController?.setVideoCallback2(null)
                dittoPlayer?.setFrameListener(null)
            }
        }
    }

    /**
     * Pushes the stored level to the audio only; the ditto player's speed changes only through
     * setSpeed.
     */
    fun applySpeedLevel() {
        avController?.setSpeedShift(speedLevel)
    }

    companion object {

    }

}
