/*
 * A data class holding one topic string, so equality and hashing follow that string.
 */
package com.lorrenia.quasato.event

data class PostTweetWithTopicEvent(val topic: String)
