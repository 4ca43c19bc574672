package com.lorrenia.quasato.event

/**
 * Asks the vocal challenge invite list to load its followers again.
 */
class ShareRefreshEvent
