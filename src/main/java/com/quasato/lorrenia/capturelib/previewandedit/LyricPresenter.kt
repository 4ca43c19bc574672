/*
 * Abstract lyric presenter that keeps a CaptureInfo, loads lyrics for a chosen audio model into a
 * LyricView, and tells whether another CaptureInfo differs from the last one set.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.base.mvp.BasePresenter

abstract class LyricPresenter : BasePresenter<LyricView>() {
    abstract fun setCaptureInfo(captureInfo: CaptureInfo?)
    abstract fun getCaptureInfo(): CaptureInfo?
    abstract fun loadLyric(audioModel: CaptureAudioModel?)
    abstract fun hasInfoChanged(captureInfo: CaptureInfo?): Boolean

    override fun getViewClass(): Class<out LyricView> = LyricView::class.java

}
