/*
 * Base presenter for search history that binds to SearchHistoryView through getViewClass and
 * leaves loading, saving and clearing entries to subclasses.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SearchHistoryPresenter : BasePresenter<SearchHistoryView>() {
    override fun getViewClass(): Class<SearchHistoryView> = SearchHistoryView::class.java

    abstract fun loadHistory()
    abstract fun saveHistory(keyword: String)
    abstract fun clearHistory()
}
