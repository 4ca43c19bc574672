package com.lorrenia.quasato.trend.card

/**
 * Asks the feed to scroll to the row at position, after a split line with no link or callback is
 * tapped.
 */
class ScrollToTweetEvent(val position: Int)
