package com.lorrenia.quasato.search.fragment

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.log.params.LogRecordSource

/**
 * 搜索跳转的结果页contract
 */
interface SearchContract {
    /**
     * 搜索结果页的View
     */
    interface SearchResultView : Viewer {

        /**
         * Stops the list scrolling when its last row is visible, once a response arrives.
         */
        fun stopScrollIfAtEnd()

        fun showEmpty()

        /**
         * Adds a page of results after the ones already shown.
         */
        fun appendItems(models: List<Any>)

        fun finishRefresh()
    }

    /**
     * Presenters for search result pages; loadData fetches the next page and reports through
     * SearchResultView.
     */
    abstract class BaseSearchPresenter : BasePresenter<SearchResultView>(), LogRecordSource {
        abstract fun loadData()
    }
}
