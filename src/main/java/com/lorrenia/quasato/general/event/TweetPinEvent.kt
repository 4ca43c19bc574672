package com.lorrenia.quasato.general.event

/**
 * Posted on the event bus after the server pinned (isPinned) or unpinned a tweet on its author's
 * profile.
 */
class TweetPinEvent(val tweetId: String?, val isPinned: Boolean)
