/*
 * Abstract presenter bound to SingRankView; its only abstract operation is refresh.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SingRankPresenter : BasePresenter<SingRankView>() {

    abstract fun refresh()

    override fun getViewClass(): Class<SingRankView>? {
        return SingRankView::class.java
    }
}
