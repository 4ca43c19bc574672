package com.lorrenia.quasato.general.event

/**
 * Posted through CacheManager when the user has stayed in a KTV room long enough for the purse task.
 */
class KtvStayEvent
