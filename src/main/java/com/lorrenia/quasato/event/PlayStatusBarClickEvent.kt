package com.lorrenia.quasato.event

/**
 * Posted when the play status bar is tapped while the floating player shows, instead of opening
 * the player screen.
 */
class PlayStatusBarClickEvent
