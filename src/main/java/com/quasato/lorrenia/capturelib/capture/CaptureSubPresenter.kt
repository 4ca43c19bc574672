/*
 * Presenter base whose view class is fixed to CaptureSubView; subclasses supply everything else.
 */
package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class CaptureSubPresenter : BasePresenter<CaptureSubView>() {

    override fun getViewClass(): Class<*> {
        return CaptureSubView::class.java
    }
}
