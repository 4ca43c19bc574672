/*
 * Declares the presenter contract for the recording and preview screens, bound to RecorderView
 * through getViewClass. Apart from that binding and the nested ScoreResult holder, every member is
 * abstract. The members cover the recording lifecycle, playback and seeking, the latency offset,
 * track volumes, pitch and voice repair, and the values used in recording reports. The class keeps
 * no state of its own, so any required order of calls is set by the subclass.
 */
package com.lorrenia.recorder.recorderlib

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.SurfaceHolder
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.recorder.recorderlib.bean.CorrectVoiceModel
import com.lorrenia.quasato.audio.SMNoteInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.parms.RecordVars
import com.lorrenia.quasato.audio.parms.SMParams
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.recorder.performance.LyricInfo

abstract class RecorderController : BasePresenter<RecorderView>() {
    /**
     * Hands BasePresenter the RecorderView class object, which fixes the view type for every
     * subclass.
     */
    override fun getViewClass(): Class<*> = RecorderView::class.java
    abstract fun isEnabled(): Boolean

    abstract fun getTitle(): String?

    abstract fun getViewState(): Int

    abstract fun isPlaying(): Boolean

    abstract fun getCoverBitmap(): Bitmap?

    abstract fun highlightLine(lineIndex: Int)

    abstract fun getLyricInfo(): LyricInfo?

    abstract fun getMediaBean(): SMMediaBean?

    abstract fun getStartTime(): Long

    abstract fun getFrameCount(): Int

    abstract fun isEarphoneConnected(): Boolean

    abstract fun getAudioEngine(): EffectType?

    abstract fun getRecordState(): Int

    abstract fun getElapsedTime(): Long

    abstract fun getAeParam(): AEParam?

    abstract fun reset()

    abstract fun getCurrentPosition(): Long

    abstract fun getNoteInfo(): SMNoteInfo?

    abstract fun getSongId(): String?

    abstract fun getTotalDuration(): Int

    /**
     * The declared return is the concrete HashMap keyed by Int, or null, rather than a read-only
     * Map.
     */
    abstract fun getCorrectVoiceModels(): HashMap<Int, CorrectVoiceModel>?

    abstract fun getPublishRecordBean(): PublishRecordBean

    abstract fun isComposing(): Boolean

    abstract fun setEnabled(enabled: Boolean)

    abstract fun isAutoCorrect(): Boolean

    abstract fun getScoreCount(): Int

    abstract fun getDurationMs(): Long

    abstract fun getOutputPath(): String

    abstract fun getRecordFilePath(): String

    abstract fun getScore(): Int

    /**
     * Only mediaBean is required. The audio params, record vars, output file, note info and temp
     * path are all nullable, so an implementation must cope with any of them missing.
     */
    abstract fun startWithBean(mediaBean: SMMediaBean, audioParams: SMParams?, recordVars: RecordVars?, outputFile: String?, noteInfo: SMNoteInfo?, tempFilePath: String?)

    abstract fun isLoaded(): Int

    abstract fun getRecordMode(): Int

    abstract fun getCurrentLineIndex(): Int

    /**
     * 提示录音开始
     */
    abstract fun notifyRecord()

    /**
     * 提示播放开始
     */
    abstract fun notifyPlayback()

    abstract fun cancelRecording()

    /**
     * 释放声学模块资源
     */
    abstract fun releaseResources()

    /**
     * 删除音频播放缓存
     */
    abstract fun clearCache()

    abstract fun setPitchShift(pitch: Int)

    abstract fun setSkipSentences(skipSentences: List<Int>)

    abstract fun prepare()

    abstract fun pauseRecording()

    abstract fun saveRecording()

    abstract fun startRecording()

    abstract fun isRecordReady(): Boolean

    abstract fun resumeRecording()

    abstract fun getAudioTrack(): EffectType?

    abstract fun getAudioParams(): SMParams?

    abstract fun stopRecording()

    abstract fun isRecordFinished(): Boolean

    abstract fun getLatencyMs(): Int

    abstract fun setOutputDir(outputDir: String)

    /**
     * setRecordMode and getRecordMode both use a plain Int, and no set of allowed modes is
     * declared here.
     */
    abstract fun setRecordMode(mode: Int)

    abstract fun initWithContext(path: String, context: Context)

    abstract fun setAudioSource(audioSource: EffectType?)

    /**
     * Both volume ends are nullable, so a fade may be requested with either end left out; by
     * contrast, applyEqualizer's ranges must be non-null.
     */
    abstract fun applyVolumeFade(fadeType: EffectType?, startVolume: Float?, endVolume: Float?)

    abstract fun applyEqualizer(equalizer: EffectType?, ranges: FloatArray)

    abstract fun isMuted(): Boolean

    /**
     * Takes an Int, while getCurrentPosition and getElapsedTime return Long, so seeking to a
     * position read back from them needs an explicit narrowing conversion.
     */
    abstract fun seekToTime(time: Int)

    abstract fun setPreviewDisplay(holder: SurfaceHolder)

    abstract fun needShowLatency(): Boolean

    /**
     * 设置校准时间
     */
    abstract fun setOffset(timeMS: Long)

    /**
     * 获取校准时间
     */
    abstract fun getOffsetMs(): Long

    /**
     * 保存校准时间
     */
    abstract fun saveOffsetMs()

    // What the preview screen (SMPreviewActivity) asks of its presenter besides the members above.

    abstract fun isVideo(): Boolean

    abstract fun isScoreEnabled(): Boolean

    /** True when the take has no draft yet, so the close dialog offers no "save draft" item. */
    abstract fun isWithoutDraft(): Boolean

    /** Loads the song's cover; it reaches the view through showCover. */
    abstract fun loadCover()

    /** Playback paused by the screen (pause, lost audio focus). */
    abstract fun onPreviewPaused()

    /** Saves ("save") or publishes ("public") the take: the view then shows the save or create page. */
    abstract fun submit(action: String, activity: Activity)

    abstract fun getMediaType(): String?

    abstract fun getMusicVolume(): Int

    abstract fun getVoiceVolume(): Int

    abstract fun setMusicVolume(volume: Int)

    abstract fun setVoiceVolume(volume: Int)

    abstract fun setMicrophone(model: String)

    abstract fun isAutoLatencyRunning(): Boolean

    /**
     * This setter and getAppliedRepairLevel are separate members, so the contract allows the level
     * being chosen to differ from the one that is applied.
     */
    abstract fun setRepairLevel(level: Int)

    abstract fun getAppliedRepairLevel(): Int

    abstract fun applyRepair()

    abstract fun markGuideShown(guideKey: String)

    /** The key of the take's lyric in the performance cache, for the sentence repair page. */
    abstract fun getLyricInfoKey(): String?

    // Values of the recording reports (RecordEventReporter's result and summary events).

    abstract fun getHeadsetType(): Boolean

    /**
     * Returns an Int, whereas setMicrophone takes the model as a String.
     */
    abstract fun getMicrophoneModel(): Int

    abstract fun getRepairInfo(): String?

    abstract fun getScoreLevel(): Int

    abstract fun getPitch(): Int

    abstract fun getSpeed(): Boolean

    abstract fun getVideoRotation(): Int

    /**
     * Nullable, so report code must handle a take that has no score. ScoreResult below is an
     * immutable holder of five constructor vals: scoreTime is a Long and the other four are Ints.
     */
    abstract fun getScoreResult(): ScoreResult?

    class ScoreResult(val totalScore: Int, val sentenceCount: Int, val scoreTime: Long, val perfectCount: Int, val greatCount: Int)

}
