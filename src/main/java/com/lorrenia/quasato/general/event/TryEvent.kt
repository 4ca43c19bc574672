package com.lorrenia.quasato.general.event

/**
 * Asks the profile header to play a video as its background, for trying it before it is set.
 */
class TryEvent(val videoUrl: String?)
