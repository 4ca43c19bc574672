package com.lorrenia.quasato.event

/**
 * The main screen was opened to show a recording just published.
 */
class PublishRecordEvent
