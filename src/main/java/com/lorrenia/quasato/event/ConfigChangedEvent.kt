package com.lorrenia.quasato.event

/**
 * Put in CacheManager when the server config has been applied again, after the country changed.
 */
class ConfigChangedEvent
