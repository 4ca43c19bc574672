package com.lorrenia.quasato.event

/**
 * Asks the trend screen to select its default tab.
 */
class DefaultTabEvent
