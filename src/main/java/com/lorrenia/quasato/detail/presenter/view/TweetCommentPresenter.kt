/*
 * Contract for a presenter that feeds a CommentView. Subclasses load hot and further comments,
 * resend a locally held comment, like comments, and supply the tweet id, container type and trend
 * log used for stats. The get functions expose these abstract properties under Java-style getter
 * names.
 */
package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

abstract class TweetCommentPresenter(val logParam: LogRecordSource) :  BasePresenter<CommentView>() {
    override fun getViewClass(): Class<*> {
        return CommentView::class.java
    }

    // for comment
    abstract fun loadHotComments()

    abstract fun loadMoreComments()

    abstract fun resendComment(content: String?, replyId: String, replyUserId: String, modelFromLocal: CommentModel)

    abstract fun likeComment(commentId: String, isLike: Boolean)

    /**
     * A property named tweetId would generate a JVM getter whose signature clashes with getTweetId
     * below, and the same holds for containerType.
     */
    abstract val tweetIdOrEmpty: String

    abstract val containerType2: String

    /**
     * These getters add no logic and simply delegate, so they return whatever the subclass
     * properties hold at call time.
     */
    fun getTweetId() = tweetIdOrEmpty

    fun getContainerType() = containerType2

    // for tweet stat
    abstract val commentTrendLog: TweetTrendLogBean?

    fun getCommentTrendLogBean() = commentTrendLog

}
