/*
 * Presenter base for any BaseView; it reports BaseView as its view class whatever V a subclass
 * picks.
 */
package com.lorrenia.quasato.detail.presenter.base

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class BaseViewPresenter<V : BaseView> : BasePresenter<V>() {

    override fun getViewClass(): Class<*> {
        return BaseView::class.java
    }

}
