/*
 * Callbacks for suggestion lookups: ready items, an error with its code and message, or a plain
 * end without results.
 */
package com.lorrenia.quasato.contentclassify.topic.search

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder

interface SuggestView : Viewer {
    fun onSuggestFinished()
    fun onSuggestError(code: Int, message: String)
    fun showSuggestions(list: List<TopicItemBinder.TopicItem>)
}
