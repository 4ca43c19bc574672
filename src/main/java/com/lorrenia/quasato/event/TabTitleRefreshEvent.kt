package com.lorrenia.quasato.event

/**
 * Asks the trend screen to redraw its tab titles.
 */
class TabTitleRefreshEvent
