/*
 * Extends the player contract with one registration method per listener kind declared in
 * MediaPlayer2, so one object implementing several of them can be added to each.
 */
package com.lorrenia.quasato.player

interface ListenablePlayer : MediaPlayer2 {

    fun addSeekListener(listener: MediaPlayer2.SeekListener)

    fun addRenderListener(listener: MediaPlayer2.RenderListener)

    fun addErrorListener(listener: MediaPlayer2.ErrorListener)

    fun addPlaybackListener(listener: MediaPlayer2.PlaybackListener)

    fun addStateListener(listener: MediaPlayer2.StateListener)

    fun addVideoSizeListener(listener: MediaPlayer2.VideoSizeListener)

}
