/*
 * Abstract presenter for loading and sending messages, bound to MessageView through getViewClass;
 * subclasses implement both actions.
 */
package com.lorrenia.quasato.presenter

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class MessagePresenter : BasePresenter<MessageView>() {

    abstract fun loadData()
    abstract fun sendMessage(message: String)

    override fun getViewClass(): Class<MessageView> {
        return MessageView::class.java
    }
}
