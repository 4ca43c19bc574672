package com.lorrenia.quasato.event

/**
 * Emitted on the cache bus to have the play detail page bind the recording it shows again.
 */
class ReloadPlayDetailEvent
