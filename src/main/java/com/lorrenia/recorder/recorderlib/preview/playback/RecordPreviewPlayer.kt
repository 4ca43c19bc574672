/*
 * Plays back a finished song recording for preview by pairing an audio controller with an optional
 * video player, and relays their state to a PreviewListener. setRecordInfo must be called first.
 * For video records it builds the PreviewPlayer. For audio-only records it works out the duration
 * and calls onPrepared at once. onPrepared builds the audio controller and may start it.
 * Controller and video callbacks then become audio-server status changes, video start/pause/resume
 * calls and a 30 ms progress timer. Effect and volume setters save to the stored record settings
 * and forward to the controller when one exists.
 */
package com.lorrenia.recorder.recorderlib.preview.playback

import android.view.Surface
import android.view.SurfaceHolder

import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.parms.effect.AECustomParam
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.audio.parms.effect.EqCustomParam
import com.lorrenia.quasato.audio.server.AudioServerApi
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class RecordPreviewPlayer : SongRecordPreviewAudioController.PlayStateListener, PreviewPlayer.PlaybackListener {

    private var videoPlayer: PreviewPlayer? = null
    private var audioPlayer: SongRecordPreviewAudioController? = null

    /**
     * Holds every progress-timer subscription, so disposeTimer stops them all together.
     */
    private var disposable: CompositeDisposable? = null

    var listener: PreviewListener? = null
    private var eqCustomParam: EqCustomParam? = null
    /**
     * Replaced with a fresh one-permit semaphore on each video sync seek in onProgress.
     * onPositionChanged releases it.
     */
    private var seekSemaphore: Semaphore? = null

    /**
     * The value from the last onPrepared, and -1 for an audio record with no vocal range. Values
     * of zero or below turn off the seek sync in onProgress.
     */
    private var duration = 0L

    /**
     * Set in onPrepared and never cleared. Until then, onStart does nothing.
     */
    private var playReady = false
    private var autoPlay = true

    private val seeking = AtomicBoolean(false)

    var songRecordInfo: SongRecordInfo? = null
        private set

    @Throws(SMMediaException::class)
    fun setRecordInfo(info: SongRecordInfo) {
        songRecordInfo = info
        AppLog.debug("Preview isVideoRecordType: ${songRecordInfo?.isVideoRecordType()}")
        if (songRecordInfo?.isVideoRecordType() == true) {
            createVideoPlayer()
        } else {
            val vocalRange = songRecordInfo?.audioInfo?.audioVocal
            // The vocal span sets the duration. For example, start 1000 and end 61000 gives 60000
            // ms. Without a vocal range it is -1.
            val duration = if (vocalRange != null) vocalRange.endTime - vocalRange.startTime else -1L
            // With no video there is no real frame size, so 1x1 is reported.
            onPrepared(duration.toLong(), 1, 1)
        }
    }

    private val customEffectParam: AECustomParam by lazy { AECustomParam() }

    private val defaultEffectParam: AEParam by lazy { AEParam() }

    @Throws(SMMediaException::class)
    fun setVideoPath(path: String) {
        if (path.isEmpty()) throw SMMediaException(100007, "video path must not be null or empty!!!")
        videoPlayer?.setDataSource(path)
    }

    fun setVolume(value: Int) {
        // A missing adaptation type counts as 0. Only type 0 also updates the general saved
        // volume, while the per-type volume is saved in every case.
        val adaptationType = songRecordInfo?.audioInfo?.audioAdaptationType ?: 0
        if (adaptationType == 0) {
            SMRecordDataUtils.get().saveVolume(value)
        }
        SMRecordDataUtils.get().saveAdaptationVolume(adaptationType, value)
        audioPlayer?.setVocalVolume(value)
    }

    fun setAudioPlayerVolume(value: Int) {
        audioPlayer?.setBgmVolume(value)
    }

    fun setEffectParams(effect: EffectType, params: FloatArray) {
        // Only EQ_CUSTOM's parameter object takes the float array. Every other type gets the
        // shared default AEParam, which is applied unchanged.
        val param = getEffectParam(effect)
        if (param != null) {
            if (param is EqCustomParam) {
                param.setParams(params)
            }
            audioPlayer?.setEffectParam(effect, param)
        }
    }

    private fun getEffectParam(effect: EffectType): AEParam? {
        return when {
            effect == EffectType.EQ_CUSTOM -> {
                // Created once and then reused, so EQ values from earlier calls stay on the same
                // object.
                if (eqCustomParam == null) {
                    eqCustomParam = EqCustomParam()
                }
                eqCustomParam
            }
            else -> defaultEffectParam
        }
    }

    fun setReverbParams(audioEffect: EffectType?, reverbWet: Float?, roomSize: Float?) {
        if (audioEffect != null) {
            // For CUSTOM this first loads the stored reverb values into the shared custom param.
            // Non-null arguments then overwrite them, so passing null keeps the stored value.
            val effectParam = createEffectParam(audioEffect)
            if (effectParam is AECustomParam) {
                if (reverbWet != null) {
                    effectParam.setReverbWet(reverbWet)
                }
                if (roomSize != null) {
                    effectParam.setRoomSize(roomSize)
                }
            }
            applyEffectParam(audioEffect, effectParam)
        }
    }

    fun applyEffect(audioEffect: EffectType?) {
        if (audioEffect != null) {
            applyEffectParam(audioEffect, createEffectParam(audioEffect))
        }
    }

    private fun createEffectParam(audioEffect: EffectType): AEParam {
        return when (audioEffect) {
            EffectType.CUSTOM -> {
                // Stored reverb values are percentages.
                customEffectParam.setReverbWet(SMRecordDataUtils.get().reverbWet / 100.toFloat())
                customEffectParam.setRoomSize(SMRecordDataUtils.get().roomSize / 100.toFloat())
                customEffectParam
            }
            else -> defaultEffectParam
        }
    }

    fun applyEffectParam(audioEffect: EffectType, effectParam: AEParam) {
        audioPlayer?.setEffectParam(audioEffect, effectParam)
    }

    // Track type 1 is the BGM, 2 the vocal and 3 the guide track.
    fun setTrackVolume(type: Int, value: Int) {
        // The value is saved before the range check, so types outside 1..3 are still persisted but
        // do not reach the engine.
        SMRecordDataUtils.get().saveTrackVolume(type, value)
        if (type < 1 || type > 3) {
            return
        }
        try {
            when (type) {
                1 -> {
                    audioPlayer?.getAudioEngine()?.setGain(value)
                    songRecordInfo?.audioInfo?.audioBGM?.volume = value
                }
                2 -> {
                    audioPlayer?.getAudioEngine()?.setPitch(value)
                    songRecordInfo?.audioInfo?.audioVocal?.volume = value
                }
                else -> {
                    audioPlayer?.getAudioEngine()?.setTempo(value)
                    songRecordInfo?.audioInfo?.audioGuide?.volume = value
                }
            }
        } catch (e1: SMAudioException) {
            e1.printStackTrace()
        }
    }

    fun resetVideoPlayer() {
        videoPlayer?.setLooping()
    }

    fun pauseAudio() {
        audioPlayer?.pause()
    }

    fun stopAudio() {
        audioPlayer?.stop()
    }

    fun startAudio() {
        audioPlayer?.start()
    }

    fun resetAudio() {
        audioPlayer?.stop()
    }

    fun release() {
        resetAudio()
        audioPlayer?.flush()
        videoPlayer?.destroy()
    }

    fun setSurface(surface: Surface, videoWidth: Int, videoHeight: Int) {
        videoPlayer?.setSurface(surface, videoWidth, videoHeight)
    }

    fun setSurfaceHolder(holder: SurfaceHolder) {
        videoPlayer?.setDisplay(holder)
    }

    fun setVideoSize(width: Int, height: Int) {
        videoPlayer?.onSizeChanged(width, height)
    }

    fun prepareVideo() {
        videoPlayer?.prepare()
    }

    @Throws(SMAudioException::class)
    private fun createAudioPlayer() {
        // The old controller is flushed before a new one is built, so a repeat onPrepared does not
        // leave two controllers feeding audio.
        if (audioPlayer != null) {
            audioPlayer?.flush()
        }
        // Without a record there is nothing to play; the old controller stays released.
        audioPlayer = SongRecordPreviewAudioController(songRecordInfo ?: return)
        audioPlayer?.setupPlayback()
        // Passes this player, which implements the controller's PlayStateListener.
        audioPlayer?.dispatch(this)
    }

    @Throws(SMMediaException::class)
    private fun createVideoPlayer() {
        videoPlayer = PreviewPlayer()
        // Registers this player for the PreviewPlayer.PlaybackListener callbacks below.
        videoPlayer?.setListener(this)
        songRecordInfo?.videoInfo?.originVideoOutputPath?.let {
            // An empty output path makes setVideoPath throw SMMediaException 100007, which
            // propagates out of setRecordInfo.
            setVideoPath(it)
        }
    }

    private fun dispatchStatus(status: AudioServerApi.Status2) {
        try {
            // Failures are printed and not sent to the listener, so a status change can fail
            // silently.
            audioPlayer?.setStatus(status)
        } catch (e1: SMAudioException) {
            e1.printStackTrace()
        }
    }

    fun getCurrentPosition(): Long {
        // Returns -1 when there is no controller or engine yet, for example before onPrepared.
        return audioPlayer?.getAudioEngine()?.displayTimeMs ?: -1L
    }

    val isPlaying: Boolean
        get() = audioPlayer?.isPlaying() == true

    private fun disposeTimer() {
        // A local copy allows the null and disposed checks to smart-cast. Clearing the field makes
        // the next timer start a fresh CompositeDisposable.
        val disposable = disposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
            this.disposable = null
        }
    }

    // Polls the playback position every 30 ms and reports it to the listener.
    private fun startProgressTimer() {
        // The zero initial delay gives the listener a position straight away. Calling this twice
        // without disposeTimer runs two timers in the same composite.
        Observable.interval(0L, 30L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            val position = getCurrentPosition()
                            listener?.onProgress(position)
                        },
                        { },
                        { },
                        {
                            // The composite is created on first subscription and reused until
                            // disposeTimer clears it.
                            if (disposable == null) {
                                disposable = CompositeDisposable()
                            }
                            disposable?.add(it)
                        }
                )
    }

    private fun finishSeek() {
        // Clears the flag set in seekTo once onProgress reports the seek as done.
        seeking.set(false)
        dispatchStatus(AudioServerApi.Status2.RESUME)
        videoPlayer?.pause()
    }

    fun seekTo(timeMs: Long) {
        seeking.set(true)
        // Same form as the capture player's seek: the position goes through the range task with 0
        // as the second value.
        audioPlayer?.setRange(timeMs, 0L)
    }

    override fun onFinish() {
        // Rewinds to the start before telling the listener, so a replay begins at zero.
        seekTo(0L)
        listener?.onPlaybackFinished()
    }

    override fun onResume() {
        dispatchStatus(AudioServerApi.Status2.PAUSE)
        videoPlayer?.resume()
        // Progress reporting stops here. onStart or onPause start it again.
        disposeTimer()
    }

    override fun onStart() {
        if (playReady) {
            if (songRecordInfo?.isVideoRecordType() == true) {
                // Sync the audio position to the video before resuming.
                val currentPosition = videoPlayer?.getCurrentPosition() ?: 0L
                try {
                    // Moves the audio server to the video's current position before the RESUME
                    // status is sent.
                    audioPlayer?.getAudioEngine()?.audioServer?.seek(currentPosition, 0)
                    dispatchStatus(AudioServerApi.Status2.RESUME)
                } catch (exception: SMAudioException) {
                    AppLog.error("realResume seek error", exception)
                }
                videoPlayer?.pause()
            } else {
                dispatchStatus(AudioServerApi.Status2.RESUME)
            }
            // Reports the prepared state again on each start. Frame size defaults to 1 when no
            // video player exists.
            listener?.onPreparedState(duration, videoPlayer?.videoWidth ?: 1, videoPlayer?.videoHeight ?: 1)
            startProgressTimer()
        }
    }

    override fun onStop() {
        dispatchStatus(AudioServerApi.Status2.STOP)
        videoPlayer?.stop()
        // Stops the progress timer along with both players.
        disposeTimer()
    }

    override fun onPause() {
        dispatchStatus(AudioServerApi.Status2.START)
        AppLog.debug("realStart----\u300bvideoServer?.start()")
        videoPlayer?.start()
        // Starts another progress timer on each call.
        startProgressTimer()
    }

    override fun onProgress(currentPosition: Long, seekPosition: Long, isSeekDone: Boolean) {
        // A finished seek sends PAUSE and resumes video before the position sync below. finishSeek
        // then sends RESUME at the end.
        if (isSeekDone) {
            dispatchStatus(AudioServerApi.Status2.PAUSE)
            videoPlayer?.resume()
        }
        if (currentPosition >= 0 && duration > 0) {
            if (songRecordInfo?.isVideoRecordType() == true) {
                videoPlayer?.seekTo(currentPosition)
                // In video mode the video is seeked first, then the audio server is moved to the
                // same position.
                seekSemaphore = Semaphore(1)
                try {
                    seekSemaphore?.acquire()
                } catch (exception: InterruptedException) {
                    AppLog.error("seekSemaphore Interrupted!!!", exception)
                }
            }
            try {
                audioPlayer?.getAudioEngine()?.audioServer?.seek(currentPosition, 0)
            } catch (exception: SMAudioException) {
                AppLog.error("realSeekTo sync seek error", exception)
            }
        }
        if (isSeekDone) {
            finishSeek()
        }
    }

    override fun onPositionChanged(currentPosition: Long) {
        // Releases the semaphore created in onProgress's video seek.
        seekSemaphore?.release()
    }

    override fun onPrepared(duration: Long, videoWidth: Int, videoHeight: Int) {
        playReady = true
        this.duration = duration
        try {
            // A controller failure is reported to the crash service and the listener. The method
            // then returns, so no playback starts and no prepared state is sent.
            createAudioPlayer()
        } catch (exception: SMAudioException) {
            CrashReport.postCatchedException(exception)
            listener?.onError(exception)
            return
        }
        // Audio starts here only when autoPlay is set. The prepared state is reported either way.
        if (autoPlay) {
            AppLog.debug("onPlayReady!!!")
            startAudio()
        }
        listener?.onPreparedState(duration, videoWidth, videoHeight)
    }

    interface PreviewListener {

        fun onPlaybackFinished()

        fun onProgress(position: Long)

        fun onPreparedState(duration: Long, videoWidth: Int, videoHeight: Int)

        fun onError(e: SMAudioException)
    }
}
