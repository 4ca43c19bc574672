/*
 * Abstract presenter bound to SingRoomView; its only abstract operation is refresh.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SingRoomPresenter : BasePresenter<SingRoomView>() {

    abstract fun refresh()

    override fun getViewClass(): Class<SingRoomView>? {
        return SingRoomView::class.java
    }
}
