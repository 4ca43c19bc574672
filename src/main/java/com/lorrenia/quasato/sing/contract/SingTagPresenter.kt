/*
 * Abstract presenter bound to SingTagView; its only abstract operation is refresh.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SingTagPresenter : BasePresenter<SingTagView>() {

    abstract fun refresh()

    override fun getViewClass(): Class<SingTagView>? {
        return SingTagView::class.java
    }
}
