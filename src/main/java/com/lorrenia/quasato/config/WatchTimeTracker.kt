package com.lorrenia.quasato.config

import com.lorrenia.framework.log.EventLogger

/**
 * Reports how long a tweet's video was watched: RecordingScreenFragment sends the whole seconds of
 * each watch when playback ends or the screen closes. An empty watch (0 s) is not sent.
 */
object WatchTimeTracker {

    fun report(tweetId: String, seconds: Int) {
        if (seconds <= 0) return
        EventLogger.getInstance().logEventWithType("play", "watch_time",
                mutableMapOf<String, Any>("sm_id" to tweetId, "duration" to seconds))
    }
}
