package com.lorrenia.quasato.detail.params

import com.lorrenia.quasato.general.bean.tweet.TweetBean

/**
 * 推文详情参数
 */
class TweetDetailParams(
        val tweetId: String,
        val tweet: TweetBean?)
