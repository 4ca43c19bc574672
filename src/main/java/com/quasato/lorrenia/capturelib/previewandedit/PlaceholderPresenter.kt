/*
 * Presenter base with no actions of its own, bound to PlaceholderView through getViewClass.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class PlaceholderPresenter : BasePresenter<PlaceholderView>() {
    override fun getViewClass(): Class<out PlaceholderView> = PlaceholderView::class.java
}
