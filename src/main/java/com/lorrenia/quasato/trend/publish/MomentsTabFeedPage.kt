/*
 * Configures the moments tab on top of TrendTabFeedBase, supplying a response mapper, a time-based
 * request string and the fixed label tab_moments; getDataObservable is inherited unchanged.
 */
package com.lorrenia.quasato.trend.publish

import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import com.lorrenia.framework.utils.Hasher

class MomentsTabFeedPage : TrendTabFeedBase() {

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(true))
    }


    override fun getRequestUrl(): String {
        // Falls back to the current millis as text when hash returns null.
        return Hasher().hash("trend_tab_${System.currentTimeMillis()}")
            ?: System.currentTimeMillis().toString()

    }

    override fun getPage(): String {
        return "tab_moments"
    }

    override fun getTitle(): String {
        return "tab_moments"
    }

    override fun getSource2(): String {
        return "tab_moments"
    }
}
