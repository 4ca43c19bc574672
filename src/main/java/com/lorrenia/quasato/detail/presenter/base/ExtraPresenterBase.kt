/*
 * Presenter base for any ExtraView; it reports ExtraView as its view class whatever V a subclass
 * picks.
 */
package com.lorrenia.quasato.detail.presenter.base

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class ExtraPresenterBase<V : ExtraView> : BasePresenter<V>() {

    override fun getViewClass(): Class<*> {
        return ExtraView::class.java
    }

}
