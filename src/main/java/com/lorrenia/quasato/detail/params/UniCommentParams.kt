package com.lorrenia.quasato.detail.params

import com.lorrenia.quasato.newdetail.model.UniComment

/**
 * 推文评论; 评论详情
 */
class UniCommentParams(
        val commentBean: UniComment,
        val position: Int,
        /**
         * 被评论的评论
         */
        val replyTo: UniComment?
) {
    /** The comment under the name the comment list reads it by. */
    val comment: UniComment get() = commentBean

    /**
     * Holds no members; replyTo is null when the comment answers the tweet itself rather than
     * another comment.
     */
    companion object
}
