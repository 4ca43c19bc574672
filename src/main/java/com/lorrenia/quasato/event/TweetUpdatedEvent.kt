package com.lorrenia.quasato.event

/**
 * Emitted on the cache bus when a tweet changed; the play detail page refreshes its related tweet
 * when the tweet's recording is the one it shows and that recording's status is 1.
 */
class TweetUpdatedEvent(val tweet: Tweet?) {

    class Tweet(val recordingInfo: RecordingInfo?)

    class RecordingInfo(val smId: String?, val status: Int)
}
