package com.lorrenia.quasato.trend.card

/**
 * Asks the trend list to drop the count tip whose model has this id.
 */
class CountTipDismissEvent(val id: String)
