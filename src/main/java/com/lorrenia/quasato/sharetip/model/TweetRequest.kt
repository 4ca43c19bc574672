/*
 * Takes a tweet id and a position but keeps neither as a property.
 */
package com.lorrenia.quasato.sharetip.model

class TweetRequest(tweetId: String, position: Int) {

    companion object
}
