package com.lorrenia.framework.network.model

/**
 * What a trend page answer carries beside its items: the callback to fetch the next page, the
 * post count and the tips text.
 */
class TrendSecondTransFormer {
    var callback: String = ""
    var postNum: Int = 0
    var tips: String? = null
}
