package com.lorrenia.quasato.event

/**
 * Posted on the CacheManager bus when a sing sub-page is pulled to refresh.
 */
class TrendRefreshEvent
