/*
 * Abstract presenter bound to LibrarySingView; loadData defaults isRefresh to false, and
 * subclasses implement refresh.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class LibrarySingPresenter : BasePresenter<LibrarySingView>() {

    abstract fun loadData(isRefresh: Boolean = false)

    abstract fun refresh()

    override fun getViewClass(): Class<LibrarySingView>? {
        return LibrarySingView::class.java
    }
}
