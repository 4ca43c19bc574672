package com.lorrenia.quasato.trend.card

/**
 * Tells the trend screen which channel the user went to.
 */
class TrendChannelEvent(val channel: String?)
