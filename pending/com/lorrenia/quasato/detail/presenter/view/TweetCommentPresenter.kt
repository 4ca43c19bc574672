package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Presenter contract for a tweet's comment list, bound to CommentView.
 */
abstract class TweetCommentPresenter(val logParam: LogRecordSource) :  BasePresenter<CommentView>() {
    override fun getViewClass(): Class<*> {
        return CommentView::class.java
    }

    // for comment
    abstract fun clearComments()

    abstract fun getCommentContent(): String

    /**
     * parentId and comment are null for a top-level comment.
     */
    abstract fun postComment(tweetId: String, parentId: String?, content: String, comment: CommentModel?)

    abstract fun likeComment(commentId: String, isLike: Boolean)

    /**
     * Clears the reply target so the next post is top level.
     */
    abstract fun resetReply()

    abstract fun getCommentId(): String?

    // for tweet stat
    abstract fun getTrendLog(): TweetTrendLogBean?

}
