/*
 * Thin helpers that each send one analytics event through the EventLogger singleton, tagged with
 * the page StateManager reports as current when called. The ranking_detail helpers differ only in
 * whether a caller-supplied extra is passed, while the ranking_records ones pass a fixed extra
 * naming the control.
 */
package com.lorrenia.quasato.profile.rank

import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger

fun logRankingDetail() {
    EventLogger.getInstance().logEventWithoutValue(
        "ranking_detail",
        null,
        StateManager.getInstance().currentPage, null
    )
}

fun logRankingDetailWithExtra2(ex: String?) {
    EventLogger.getInstance().logEvent(
        "ranking_detail",
        ex,
        StateManager.getInstance().currentPage, null
    )
}

fun logRankingDetailWithExtra(ex: String?) {
    EventLogger.getInstance().logEvent(
        "ranking_detail",
        ex,
        StateManager.getInstance().currentPage, null
    )
}

fun logRankingRules() {
    EventLogger.getInstance().logEvent(
        "ranking_records",
        "rules",
        StateManager.getInstance().currentPage, null
    )
}

fun logRankingShareClick() {
    EventLogger.getInstance().logEvent(
        "ranking_records",
        "share_button",
        StateManager.getInstance().currentPage, null
    )
}
