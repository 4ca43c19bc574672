/*
 * Abstract presenter bound to CollabTabView; subclasses implement loadData.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * 找搭档 Tab 的 Presenter
 */
abstract class CollabTabPresenter : BasePresenter<CollabTabView>() {

    abstract fun loadData()

    override fun getViewClass(): Class<CollabTabView> {
        return CollabTabView::class.java
    }
}
