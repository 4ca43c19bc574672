package com.lorrenia.quasato.event

/**
 * Asks the visitor list to load again: sent when the reward guide of the visitor page was used.
 */
class VisitorRefreshEvent
