/*
 * Abstract preview presenter. The screen gives it a CaptureInfo, a drawing surface and sizes, then
 * drives playback through trim ranges, audio choice, volumes and cover, and finally tears it down.
 * Results come back through PreviewView. In the implementation, release, stopAudio, resetVideo and
 * releaseEditor each forward to a different engine call, so they cannot stand in for one another.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.framework.base.mvp.BasePresenter

abstract class PreviewPresenter : BasePresenter<PreviewView>() {
    abstract fun setCaptureInfo(info: CaptureInfo)
    abstract fun applyAudioModel(audioModel: CaptureAudioModel?)
    /**
     * Differs from setTrimRange only in asking the engine to play; in the implementation both then
     * seek audio to 0.
     */
    abstract fun setTrimRangeAndPlay(start: Long, end: Long)
    abstract fun setSurface(surface: Surface, width: Int, height: Int)
    abstract fun setSurfaceHolder(holder: SurfaceHolder)
    abstract fun setVideoSize(width: Int, height: Int)
    abstract fun release()
    abstract fun pause()
    abstract fun stopAudio()
    abstract fun resetVideo()
    abstract fun releaseEditor()
    abstract fun setTrimRange(start: Long, end: Long)
    abstract fun setCoverInfo(info: EditVideoCoverModel)
    /**
     * The implementation clamps volume to 0..100 and passes playOfMove through unchanged.
     */
    abstract fun setBgmVolume(volume: Int, playOfMove: Boolean)
    abstract fun setVocalVolume(volume: Int, playOfMove: Boolean)
    abstract fun getEngineCaptureInfo(): CaptureInfo?

    override fun getViewClass(): Class<out PreviewView> = PreviewView::class.java
}
