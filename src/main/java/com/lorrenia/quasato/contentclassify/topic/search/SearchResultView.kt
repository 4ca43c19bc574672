/*
 * View side of the search page, which receives recommendation and history rows.
 */
package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.base.mvp.Viewer

interface SearchResultView : Viewer {
    fun showRecommendations(list: List<Any>)
    fun showHistory(list: List<Any>)
}
