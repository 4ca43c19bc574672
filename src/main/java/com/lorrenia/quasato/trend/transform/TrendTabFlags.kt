package com.lorrenia.quasato.trend.transform

/**
 * TrendResponseMapper 使用的开关。
 */
class TrendTabFlags(
    val showTweetCard: Boolean,
    private var feedMode: Boolean = false,
    /** 是否在列表顶部插入 tab label */
    val tabLabelEnabled: Boolean = false
)
