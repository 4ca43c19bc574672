/*
 * Forwards each split-line click as a ClickSplitLineEvent, tagged with the page given at
 * construction, through the shared CacheManager instance for subscribers elsewhere to handle.
 */
package com.lorrenia.quasato.trend.card

import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.trend.adapter2.TrendClickSplitLineBinder
import com.lorrenia.quasato.trend.bean.TrendClickSplitLineViewModel

class ClickSplitLineActionHandler(private val page: String) : TrendClickSplitLineBinder.ClickSplitLineListener {
    override fun onItemClick(item: TrendClickSplitLineViewModel, position: Int) {
        CacheManager.getInstance().emit(ClickSplitLineEvent(page = page, model = item, position = position))
    }
}
