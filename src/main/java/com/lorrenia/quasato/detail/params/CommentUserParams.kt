package com.lorrenia.quasato.detail.params

/**
 * 用户信息
 */
class CommentUserParams(
        val tweetId: String,
        private val commentId: String,
        private val userId: String
)
