/*
 * Presenter base for any PresenterView; it reports PresenterView as its view class, even when a
 * subclass narrows V.
 */
package com.lorrenia.quasato.detail.presenter.base

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SimplePresenterBase<V : PresenterView> : BasePresenter<V>() {

    override fun getViewClass(): Class<*> {
        return PresenterView::class.java
    }

}
