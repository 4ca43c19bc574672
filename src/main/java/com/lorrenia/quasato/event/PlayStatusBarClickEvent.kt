package com.lorrenia.quasato.event

/**
 * The play status bar over a page was tapped while something plays.
 */
class PlayStatusBarClickEvent
