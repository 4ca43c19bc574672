/*
 * Controls for a single-tweet page driven by MediaPresenter: enabling like, comment and share,
 * binding a tweet that may be null, showing messages, the refresh indicator, and closing the page.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.tweet.model.TweetContainerBean

interface TweetDetailView : Viewer {

    /**
     * 设置点赞是否可用
     */
    fun setLikeEnabled(enabled: Boolean)

    /**
     * 设置评论是否可用
     */
    fun setCommentEnabled(enabled: Boolean)

    /**
     * 设置分享是否可用
     */
    fun setShareEnabled(enabled: Boolean)

    /**
     * 绑定数据
     */
    fun bindTweet(tweet: TweetContainerBean?)

    /**
     * 显示错误提示
     */
    fun showMessage(message: String)

    /**
     * 显示加载刷新
     */
    fun setRefreshing(refreshing: Boolean)

    /**
     * 关闭页面
     */
    fun finish()
}
