/*
 * Abstract presenter for song recording with RecordView as its view. It declares, without
 * implementing, the recording lifecycle, recording settings and status queries. The lifecycle
 * covers prepare, start, pause, resume, stop, release and reset. The settings cover filter,
 * background music, lyrics, speed, range, camera and preview surface. Nothing here enforces a call
 * order or holds state, so any required sequence and all shared state belong to the concrete
 * subclass.
 */
package com.lorrenia.recorder.recorderlib.record

import android.content.Context
import android.view.Surface
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.recorder.recorderlib.record.fragment.SongRecordFragment
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.video.model.RecordFilterBean

abstract class SongRecorder : BasePresenter<RecordView>() {

    abstract fun isRecording(): Boolean
    abstract fun getStatus(): Int
    @Throws(SMAudioException::class)
    abstract fun start()
    abstract fun pause()
    abstract fun resume()
    abstract fun stop()

    abstract fun getCurrentPosition(): Long

    abstract fun release()
    abstract fun reset()

    abstract fun prepare()
    abstract fun flush()
    abstract fun cancel()
    abstract fun getSampleRate(): Int
    abstract fun isReady(): Boolean
    abstract fun enableAudio()
    abstract fun isFinished(): Boolean
    abstract fun getDuration(): Long
    abstract fun openAudio()

    abstract fun closeAudio()
    /**
     * The result is nullable, so callers must handle a null SongRecordInfo.
     */
    abstract fun getRecordInfo(): SongRecordInfo?
    abstract fun stopPreview()

    abstract fun setFilter(filter: RecordFilterBean)
    abstract fun setPath2(path: String)
    abstract fun setFilterId(id: Int)
    abstract fun setSize(width: Int, height: Int)

    /**
     * end defaults to 0L, so seek(start) passes 0 as the end; overrides inherit this default and
     * cannot redeclare it.
     */
    abstract fun seek(start: Long, end: Long = 0L)
    abstract fun setBgmPath(path: String)
    abstract fun setMute(mute: Boolean)
    abstract fun setVolume(volume: Int)

    /**
     * Unlike setBgmPath and setPath2, the lyric path accepts null.
     */
    abstract fun setLyricPath(path: String?)
    abstract fun setSpeed(speed: Int)

    /**
     * context may be null here, so implementations cannot assume one is available.
     */
    abstract fun isSupported(context: Context?): Boolean

    /**
     * Either bound may be null independently, so an implementation has to handle a missing start,
     * a missing end or both.
     */
    abstract fun setRange(start: Long?, end: Long?)

    abstract fun loadLyric(lyricInfo: LyricInfo?): Boolean

    abstract fun applyFilter(filter: RecordFilterBean)
    abstract fun setMedia(media: SMMediaBean)
    abstract fun setPreviewSurface(surface: Surface)
    abstract fun setPreviewSurfaceSize(surface: Surface, width: Int, height: Int)

    abstract fun setEnabled(enabled: Boolean)
    abstract fun setController(mAvController: AudioVideoController)
    abstract fun setAudioProcessor(processor: EffectType)
    abstract fun attachFragment(fragment: SongRecordFragment)
    abstract fun setCameraId(id: Int)
    abstract fun setResolution(width: Int, height: Int)
    abstract fun setLyrics(index: Int, mLyrics: Array<out String>, mLyricsTime: IntArray)
    abstract fun setStartTime(startTime: Long)
    abstract fun setSegmentPath(duration: Long, path: String?)
    abstract fun getConfig(): com.lorrenia.recorder.recorderlib.RecordState
    abstract fun isStarted2(): Boolean
    abstract fun isPlaying(): Boolean
    abstract fun isError(): Boolean
    abstract fun getPosition(): Long
    abstract fun getTotalDuration(): Long
    abstract fun getRecordedTime(): Long
    abstract fun isEnd(): Boolean
    abstract fun pauseAudio()
    abstract fun rewind()
    abstract fun getState(): Int
    abstract fun enableEcho()
    abstract fun disableEcho()
    abstract fun clearCache()
    abstract fun isBusy(): Boolean
    abstract fun saveState()
    abstract fun restoreState()
    abstract fun updateProgress()

    /**
     * Reports RecordView as this presenter's view type.
     */
    override fun getViewClass(): Class<*> = RecordView::class.java
}
