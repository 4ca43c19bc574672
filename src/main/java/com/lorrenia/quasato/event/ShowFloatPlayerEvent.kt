package com.lorrenia.quasato.event

/**
 * Asks the floating player to show, when the feed's play status bar is tapped with a play list.
 */
class ShowFloatPlayerEvent
