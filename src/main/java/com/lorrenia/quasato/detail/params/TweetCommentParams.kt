package com.lorrenia.quasato.detail.params

/**
 * 推文评论列表页
 */
class TweetCommentParams(
        val tweetId: String,
        val commentId: String

)
