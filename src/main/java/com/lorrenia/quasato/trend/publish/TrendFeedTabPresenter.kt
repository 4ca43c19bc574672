package com.lorrenia.quasato.trend.publish

import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags

/**
 * The following tab's presenter: its feed shows tweet cards, and it keeps the recording and tweet
 * publish bars that TrendPublishBarManager manages.
 */
class TrendFeedTabPresenter : TrendPublishBarManager() {
    override fun getPageType(): TrendResponseMapper = TrendResponseMapper(TrendTabFlags(true))
}
