/*
 * Wraps a list of tweet id strings in a private read-only property.
 */
package com.lorrenia.quasato.vocalinterface.entity

class TweetIdList(private val tweetIdList: List<String>)
