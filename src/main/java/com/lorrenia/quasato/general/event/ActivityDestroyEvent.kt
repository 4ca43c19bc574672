package com.lorrenia.quasato.general.event

/**
 * Put in the event cache when the main screen is destroyed; it carries no data.
 */
class ActivityDestroyEvent
