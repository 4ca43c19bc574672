/*
 * Forwards live-room card callbacks to TrendEventLogger, tagging each event with sourceId and
 * sourceType, which default to empty strings.
 */
package com.lorrenia.quasato.trend.card

import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendLiveRecommendAdapter

class TrendEventTracker(
    private var sourceId: String? = "",
    private var sourceType: String? = ""
) : TrendLiveRecommendAdapter.LiveRoomListener {

    override fun onTrackEvent(id: String?, kind: String?) {
        TrendEventLogger.postCardClick(id, kind, sourceId, sourceType)
    }
    override fun onRoomShown(position: Int?, roomId: Long?) {
        // Shown events go to reportRoomClick and clicks go to logRoomClick; both pass position and
        // roomId through as given, nulls included.
        TrendEventLogger.reportRoomClick(position, roomId, sourceId, sourceType)
    }
    override fun onRoomClick(position: Int?, roomId: Long?) {
        TrendEventLogger.logRoomClick(position, roomId, sourceId, sourceType)
    }
}
