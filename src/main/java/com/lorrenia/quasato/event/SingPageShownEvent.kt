package com.lorrenia.quasato.event

/**
 * Posted on the CacheManager bus when a sing sub-page is shown to the user.
 */
class SingPageShownEvent
