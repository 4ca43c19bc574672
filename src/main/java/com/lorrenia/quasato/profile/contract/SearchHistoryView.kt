/*
 * View side of search history, given the full list of entries to display.
 */
package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.SearchHistoryBean

interface SearchHistoryView : Viewer {
    fun showHistory(history: List<SearchHistoryBean>)
}
