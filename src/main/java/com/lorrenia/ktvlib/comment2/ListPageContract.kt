/*
 * Pairs a list view that holds its presenter with a presenter that loads data on onRequestList.
 * The view then shows either the list or an empty state.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner

interface ListPageContract {

    interface ListPageView : PresenterHolder<ListPagePresenter> {
        /**
         * 显示列表为空
         */
        fun showEmpty()

        /**
         * 显示列表
         */
        fun showList(list: List<@JvmSuppressWildcards Any>)
    }

    interface ListPagePresenter : PresenterOwner {
        /**
         * 请求列表数据
         */
        fun onRequestList()
    }
}
