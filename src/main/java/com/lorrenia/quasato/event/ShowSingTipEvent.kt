package com.lorrenia.quasato.event

/**
 * Asks the sing tab to show its sing tip; kept on the CacheManager bus until the tab takes it.
 */
class ShowSingTipEvent
