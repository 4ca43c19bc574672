package com.lorrenia.chatlib.request

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

class ChatRequestContract {
    interface View : Viewer {
        /**
         * The rows to show; its elements are untyped, one of the request components' models each.
         */
        fun showList(data: List<Any>)

        fun hideLoading()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun loadData()
        abstract fun markAllRead()
        /**
         * entityId is the same value the long press passes to showDeleteConfirm.
         */
        abstract fun deleteRequest(entityId: Long)
    }
}
