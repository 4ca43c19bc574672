package com.lorrenia.chatlib.request

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

class ChatRequestContract {
    interface View : Viewer {
        fun showEmpty()
        /**
         * list may be null, and its elements are untyped, so callers must handle both.
         */
        fun onDataLoaded(list: List<Any>?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun load()
        abstract fun unsubscribe()
        /**
         * entityId is the same value the long press passes to showDeleteConfirm.
         */
        abstract fun removeRequest(entityId: Long)
    }
}
