package com.lorrenia.quasato.event

/**
 * Put in CacheManager when the user's country or province has been changed.
 */
class CountryChangedEvent
