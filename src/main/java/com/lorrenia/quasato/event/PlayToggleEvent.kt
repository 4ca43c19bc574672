package com.lorrenia.quasato.event

/**
 * Asks the floating player to toggle playback; FloatWindowManager opens the play manager when the
 * play list is empty.
 */
class PlayToggleEvent
