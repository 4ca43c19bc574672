/*
 * Pairs a tweet id with a position and declares an empty companion.
 */
package com.lorrenia.quasato.sharetip.model

class TweetIdRef(val tweetId: String, val position: Int) {

    companion object
}
