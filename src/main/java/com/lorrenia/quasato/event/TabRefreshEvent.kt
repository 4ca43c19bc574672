package com.lorrenia.quasato.event

/**
 * Sent when the feed's tabs change, so the pages that show them build their tabs again.
 */
class TabRefreshEvent
