/*
 * Callbacks for the anchor view's three buttons, plus the playback position read on each timer
 * tick.
 */
package com.lorrenia.livelib.room.view.lyric

interface LyricListener {
    fun onPlayClick()
    fun onCloseClick()
    fun onEffectsClick()
    fun getCurrentPosition(): Long
}
