package com.lorrenia.quasato.detail.params

/**
 * 唯一ID
 */
class TweetIdParams(
        val tweetId: String?
)
