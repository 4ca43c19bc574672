/*
 * Presenter base for any ListView2; it reports ListView2 as its view class whatever V a subclass
 * picks.
 */
package com.lorrenia.quasato.detail.presenter.base

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class ListPresenterBase<V : ListView2> : BasePresenter<V>() {

    override fun getViewClass(): Class<*> {
        return ListView2::class.java
    }

}
