/*
 * Base presenter for search suggestions, bound to SearchSuggestView through getViewClass.
 * Subclasses load suggestions for a keyword, optionally by page number, or clear them.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SearchSuggestPresenter : BasePresenter<SearchSuggestView>() {
    override fun getViewClass(): Class<SearchSuggestView> = SearchSuggestView::class.java

    abstract fun loadSuggestions(keyword: String)
    abstract fun clearSuggestions()
    abstract fun loadSuggestionsPage(keyword: String, page: Int)
}
