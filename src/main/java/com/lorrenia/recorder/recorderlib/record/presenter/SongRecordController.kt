package com.lorrenia.recorder.recorderlib.record.presenter

import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.parms.AudioConfigInfo
import com.lorrenia.quasato.audio.parms.CompositeCallback
import com.lorrenia.quasato.audio.parms.SMAudioResult
import com.lorrenia.quasato.audio.parms.SMAudioServerParam
import com.lorrenia.quasato.audio.parms.SMSourceParam
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam
import com.lorrenia.quasato.audio.server.AudioServerApi
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.latency.AudioConfigManager
import com.lorrenia.quasato.video.model.RecordFilterBean
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.quasato.app.model.GetUserSongResponse
import java.io.File

/**
 * Runs one song recording on the audio/video engine for SongRecordPresenter: opens the
 * accompaniment of the downloaded song within the chosen range, starts, pauses, resumes and
 * finishes the recording, and reports the position and the state changes to its callback.
 */
class SongRecordController {

    interface RecordStateListener {
        fun onPositionChanged(hitPos: Long)
        fun onNoteChanged2(index: Int, enabled: Boolean)
        fun onScoreUpdated(score: Int, progress: Int, total: Int)
        fun onRecordStarted()
        fun onRecordResumed()
        fun onPlayEnd2()
        fun onAudioError(index: Int)
        fun onVideoError(index: Int)
        fun onSizeSet(textSize: Int, backgroundColor: Int)
        fun onRatioChanged(ratioType: Int)
        fun onAudioEffectChanged(notAvailableEffect: EffectType, correctEffect: EffectType)
        fun onDownloadPause()
        fun onDownloadCancel()
        fun onRecordPrepared()
        fun onRecordReleased()
    }

    companion object {
        private const val TICK_MS = 100L
        private const val RATIO_TYPES = 3
    }

    var callback: RecordStateListener? = null
    private var info: SongRecordInfo? = null
    val recordInfo: SongRecordInfo?
        get() = info

    /** The accompaniment's length once it is open. */
    var duration = 0L
        private set
    var isFlashlightOn = false
        private set
    var propsId = 0L
        private set

    val isAudioChorusJoin: Boolean
        get() = recordInfo?.isAudioChorusJoin == true

    /** Where the accompaniment plays now. */
    val position: Long
        get() = avController?.getPlayPositionMs() ?: 0L

    private var avController: AudioVideoController? = null
    private var userSong: GetUserSongResponse? = null
    private var rangeStart = 0L
    private var rangeEnd = 0L
    private var ratioType = 0
    private var recording = false
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            if (!recording) return
            callback?.onPositionChanged(position)
            if (isEnd()) {
                finishRecording()
            } else {
                handler.postDelayed(this, TICK_MS)
            }
        }
    }

    fun setRecordInfo(info: SongRecordInfo) {
        this.info = info
    }

    fun setAvController(controller: AudioVideoController) {
        avController = controller
    }

    fun applyMediaInfo(mediaBean: SMMediaBean) {
        recordInfo?.mediaInfo = mediaBean
    }

    fun applyUserSong(response: GetUserSongResponse?) {
        userSong = response
    }

    fun applyLyricInfo(response: GetUserSongResponse?) {
        recordInfo?.lyricInfo?.info = response?.getLyricInfo(App.INSTANCE)
    }

    /**
     * Makes the engine when no host handed one in, and its audio server (accompaniment and voice),
     * which tells when a finished take's files are written: the take's end.
     */
    fun initEngines() {
        try {
            val controller = avController ?: AudioVideoController(App.INSTANCE.applicationContext, 0).also { avController = it }
            val config = AudioConfigManager.getAudioConfig()
            controller.configureAudioServer(AudioConfigInfo.create().setAudioServerType(SMAudioServerParam.ServerType.BGM_RECORD)
                .setSampleRate(config.samplerate).setRecorderChannelCount(config.recordChannelCount).setPlayerChannelCount(2)
                .setBufferSize(config.bufferSize).setHardwareLatency(config.adaptationTypeForOutside).setStreamType(config.streamType))
            controller.setResetIOCallback(object : CompositeCallback {
                override fun onResetIOComplete(result: SMAudioResult<Void>?) {
                    handler.post { callback?.onPlayEnd2() }
                }

                override fun onLongResult(result: SMAudioResult<Long>?) {}

                override fun onServerResult(result: SMAudioResult<AudioServerApi.Status2>?) {}
            })
        } catch (e: SMAudioException) {
            AppLog.error("init record engine failed", e)
            callback?.onAudioError(e.errorCode)
        }
    }

    /** Opens the song's accompaniment within the range; the record can start after this. */
    fun prepareRecordAudio() {
        val controller = avController ?: return
        val path = userSong?.getInstrumentalPath(App.INSTANCE) ?: return
        try {
            val info = controller.openSource(SMSourceParam.build().setPath(path).setStartTime(rangeStart).setEndTime(rangeEnd))
            duration = info?.getDuration() ?: 0L
            if (rangeEnd <= 0L) rangeEnd = duration
            recordInfo?.audioInfo?.audioBGM?.let { it.path = path; it.startTime = rangeStart; it.endTime = rangeEnd }
            recordInfo?.audioInfo?.audioVocal?.let { controller.probeSource(SMSourceParam.build().setPath(it.path)); it.startTime = rangeStart }
            callback?.onRecordPrepared()
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
    }

    fun startRecording() {
        try {
            avController?.start()
            recording = true
            handler.post(tick)
            callback?.onRecordStarted()
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
    }

    fun pauseRecording() {
        try {
            avController?.pause()
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
        setStopped()
    }

    fun resumeRecording() {
        try {
            avController?.resume()
            recording = true
            handler.post(tick)
            callback?.onRecordResumed()
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
    }

    /** The take ends where the accompaniment is now; the engine then writes it out. */
    fun finishRecording() {
        setStopped()
        recordInfo?.audioInfo?.run { listOf(audioBGM, audioVocal).forEach { it?.endTime = position } }
        avController?.finishRecording()
    }

    fun stopRecording() {
        pauseRecording()
        finishRecording()
    }

    fun setStopped() {
        recording = false
        handler.removeCallbacks(tick)
    }

    /** Back to the start of the range, ready to record again. */
    fun reset() {
        setStopped()
        try {
            avController?.seekPosition(rangeStart)
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
    }

    fun clearFilesDir() {
        recordInfo?.filesDir?.let { FileUtils.deleteFile(File(it).absolutePath) }
        callback?.onRecordReleased()
    }

    fun stopEngines() {
        setStopped()
        try {
            avController?.pause()
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
    }

    fun releaseAudioEngine() {
        setStopped()
        avController?.releaseAudioServer()
    }

    /** Video is recorded for the video types only. */
    fun configureVideo() {
        avController?.setVideoRecordEnabled(recordInfo?.isSoloVideoMediaType == true || recordInfo?.isVideoChorusJoin == true)
    }

    fun setPreviewSurface(surface: Surface, width: Int, height: Int) {
        avController?.setSurface(surface, width, height)
    }

    fun startPreview() {
        if (avController?.isPreviewEnabled() == false) avController?.togglePreview()
    }

    fun stopPreview() {
        if (avController?.isPreviewEnabled() == true) avController?.togglePreview()
    }

    /** Plays the accompaniment from start for end minus start milliseconds. */
    fun setPlaybackRange(start: Long, end: Long) {
        try {
            avController?.seekAudio(start, end - start, false)
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
    }

    /** The part of the song to record; a missing bound keeps the song's own. */
    fun setPlaybackBounds(start: Long?, end: Long?) {
        rangeStart = start ?: 0L
        rangeEnd = end ?: duration
    }

    fun isEnd(): Boolean = rangeEnd > 0L && position >= rangeEnd

    /** The recorded time: how far the accompaniment went past the range's start. */
    fun getPlaybackPosition(): Long = (position - rangeStart).coerceAtLeast(0L)

    fun setEarBackEnabled(enabled: Boolean) {
        try {
            avController?.setMonitorEnabled(enabled)
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
    }

    fun setMicEnabled(enabled: Boolean) {
        avController?.setVoiceMuted(!enabled)
    }

    fun toggleVideoRatio() {
        ratioType = (ratioType + 1) % RATIO_TYPES
        callback?.onRatioChanged(ratioType)
    }

    /** The camera has no torch here, so the flag only says what the page shows. */
    fun toggleFlashlight() {
        isFlashlightOn = !isFlashlightOn
    }

    fun turnOffFlashlight() {
        isFlashlightOn = false
    }

    fun setRecordType(type: String) {
        recordInfo?.recordType = type
    }

    /** Switches between the audio (2) and video (1) recorder types. */
    fun toggleRecordType() {
        recordInfo?.let { it.type = if (it.type == 2) 1 else 2 }
    }

    fun setTypeAndSubtype(type: Int, subtype: Int) {
        recordInfo?.type = type
        recordInfo?.subtype = subtype
    }

    /** Shifts the accompaniment's key by this many semitones. */
    fun setToneShift2(tone: Int) {
        avController?.applyEffect(EffectType.TONESHIFT, AEToneShiftParam(tone))
    }

    /** The accompaniment's gain; mute 1 silences it. */
    fun setTrackVolume(volume: Int, mute: Int) {
        avController?.setAccompanimentMuted(mute == 1)
        try {
            avController?.setAudioGain(volume)
        } catch (e: SMAudioException) {
            callback?.onAudioError(e.errorCode)
        }
    }

    fun setAudioProcessor(type: EffectType) {
        avController?.applyEffect(type, null)
    }

    fun applyBeauty(bean: RecordFilterBean) {
        avController?.setFilterWithFlag(bean.filterType, null)
    }

    fun applyFilter(bean: RecordFilterBean) {
        avController?.setFilterWithFlag(bean.filterType, null)
    }

    fun switchProps(id: Long, unzipPath: String?) {
        propsId = id
        unzipPath?.let { avController?.loadVideoMaterial(it) }
    }

    /** The lyric file this recording was made with. */
    fun updateLogParams(lyricPath: String?) {
        recordInfo?.lyricInfo?.lyricPath = lyricPath
    }
}
