/*
 * Callback contract for starting, pausing and stopping playback and for passing a music path.
 */
package com.lorrenia.baserecord.control

interface RecordPlaybackListener {

    fun startPlayback()

    fun pausePlayback()

    fun stopPlayback()

    fun setMusicPath(path: String)
}
