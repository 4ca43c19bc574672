/*
 * Forwards an entrance card's exposure and click callbacks to TrendEventLogger, adding to each
 * event map the page and source names fixed at construction.
 */
package com.lorrenia.quasato.trend.card

import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.EntranceInteraction

class PageLogParams(
    private var currentPageName: String, private var sourceName: String
) : EntranceInteraction {
    override fun onExposed(logParams: MutableMap<String, Any?>) {
        TrendEventLogger.logDataSourceCard(logParams, currentPageName, sourceName)
    }

    override fun onClicked(logParams: MutableMap<String, Any?>) {
        TrendEventLogger.logDataSourceCardRefresh(logParams, currentPageName, sourceName)
    }

}
