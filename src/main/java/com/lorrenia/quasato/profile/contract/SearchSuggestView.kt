/*
 * View side of search suggestions: it shows or clears results tagged with their keyword, reports
 * errors, and shows or hides a loading indicator.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.local.SearchSuggestBean

interface SearchSuggestView : Viewer {
    fun showSuggestions(suggestions: List<SearchSuggestBean>, keyword: String)
    fun showSuggestError()
    fun showSuggestionsFor(keyword: String, size: Int)
    fun clearSuggestions()
    fun hideSuggestLoading()
    fun showSuggestLoading()
}
