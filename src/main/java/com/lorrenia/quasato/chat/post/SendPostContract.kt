/*
 * Pairs the post-list view callbacks with an abstract presenter whose refresh and loadMore the
 * activity calls, while the presenter reports back through View2.
 */
package com.lorrenia.quasato.chat.post

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface SendPostContract {
    interface View2 : Viewer {


        /** 更新feed流 */
        fun showPosts(models: List<Any>)

        fun finishRefresh()

        fun showLoading()

        fun showContent()

        fun showNetworkError()

    }

    abstract class Presenter : BasePresenter<View2>() {

        abstract fun refresh()

        abstract fun loadMore()

    }
}
