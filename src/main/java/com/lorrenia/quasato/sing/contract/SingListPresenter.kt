/*
 * Abstract presenter bound to SingListView; its only abstract operation is refresh.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SingListPresenter : BasePresenter<SingListView>() {

    abstract fun refresh()

    override fun getViewClass(): Class<SingListView>? {
        return SingListView::class.java
    }
}
