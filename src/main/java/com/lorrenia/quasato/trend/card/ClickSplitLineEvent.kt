/*
 * Immutable payload for one split-line click: the page it came from, the clicked model and its
 * list position.
 */
package com.lorrenia.quasato.trend.card

import com.lorrenia.quasato.trend.bean.TrendClickSplitLineViewModel

class ClickSplitLineEvent(val page: String, val model: TrendClickSplitLineViewModel, val position: Int) {
}
