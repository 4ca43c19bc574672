/*
 * Adds playback start and stop callbacks, each given a duration, to the recorder events.
 */
package com.lorrenia.quasato.general.recorder.listener

interface PlaybackListener : RecorderEvents {
    fun onPlaybackStarted(duration: Int)

    fun onPlaybackStopped(duration: Int)
}
