/*
 * Handles hot-topic card callbacks. Action URLs open through DeepLinkHandler, while item and topic
 * clicks are logged through TrendEventLogger with this handler's sourceId and sourceType.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendHotTopicCallbacks

class TrendLinkHandler(private var sourceId: String?, private var sourceType: String?, private val httpClient: ApiClient) : TrendHotTopicCallbacks.HotTopicListener {

    override fun onActionUrl(ctx: Context, actionUrl: String?) {
        // A null actionUrl is ignored; any other value opens as given, with no profile link built
        // around it.
        if (actionUrl != null)
            DeepLinkHandler.openUrl(ctx, actionUrl)
    }

    override fun onTrackEvent(params: Map<String, Any?>) {
        TrendEventLogger.logSubItemClick(params, sourceId, sourceType)
    }

    override fun onTopicEvent(id: String?, kind: String?) {
        // Topic clicks use postCardClick, the same logger call TrendEventTracker uses for card
        // events.
        TrendEventLogger.postCardClick(id, kind, sourceId, sourceType)
    }
}
