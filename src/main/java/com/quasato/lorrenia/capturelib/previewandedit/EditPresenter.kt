/*
 * Abstract edit-screen presenter that holds a CaptureInfo, runs load and save on it and reports to
 * an EditView, whose class getViewClass supplies.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.base.mvp.BasePresenter

abstract class EditPresenter : BasePresenter<EditView>() {
    abstract fun load()
    abstract fun getCaptureInfo(): CaptureInfo?
    abstract fun setCaptureInfo(captureInfo: CaptureInfo?)
    abstract fun save()

    override fun getViewClass(): Class<out EditView> = EditView::class.java
}
