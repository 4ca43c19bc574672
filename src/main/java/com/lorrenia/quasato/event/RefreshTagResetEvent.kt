package com.lorrenia.quasato.event

/**
 * Clears the sing tab's refresh mark.
 */
class RefreshTagResetEvent
