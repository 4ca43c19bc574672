package com.lorrenia.quasato.event

/**
 * Posted on the CacheManager bus when a sing sub-page finishes a pull-to-refresh.
 */
class RefreshFinishedEvent
