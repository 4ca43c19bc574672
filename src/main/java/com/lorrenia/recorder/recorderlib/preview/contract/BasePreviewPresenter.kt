/*
 * Declares the abstract presenter behind a song record preview, covering render surface setup,
 * playback control, seeking and the audio mix of music, vocal, effects and per-track levels; it
 * reports to a PreviewCallback view, which getViewClass names to the base presenter.
 */
package com.lorrenia.recorder.recorderlib.preview.contract

import android.view.Surface
import android.view.SurfaceHolder
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.effect.EffectType

abstract class BasePreviewPresenter : BasePresenter<PreviewCallback>() {


    abstract fun prepare(info: SongRecordInfo)

    abstract fun getRecordInfo(): SongRecordInfo

    abstract fun setSurface(surface: Surface, width: Int, height: Int)

    abstract fun setSurfaceHolder(surfaceHolder: SurfaceHolder)

    abstract fun startPreview()

    abstract fun setPreviewSize(width: Int, height: Int)

    abstract fun pause()

    abstract fun stopPlayback()

    abstract fun resumePlayback()

    /**
     * 拖动播放
     */
    abstract fun seekTo(position: Long)

    abstract fun stopRecording()

    abstract fun isPlaying(): Boolean

    /**
     * Takes effect parameters as a raw float array, unlike setEffectParams, which takes two
     * optional values.
     */
    abstract fun applyEffect(effectType: EffectType, params: FloatArray)

    /**
     * 设置音乐的音量
     */
    abstract fun setVolume(volume: Int)

    /**
     * 设置人声的音量
     */
    abstract fun setVoiceVolume(volume: Int)

    /**
     * 应用音色
     */
    abstract fun setAudioEffect(effectType: EffectType)

    /**
     * 设置高级参数参数
     */
    abstract fun setEffectParams(effectType: EffectType, param1: Float?, param2: Float?)

    /**
     * 设置分轨音量
     */
    abstract fun setEffectLevel(index: Int, level: Int)


    /**
     * Tells the base presenter which view interface this presenter is bound to; the return type is
     * nullable, though a class is always returned here.
     */
    override fun getViewClass(): Class<*>? {
        return PreviewCallback::class.java
    }

}
