/*
 * View contract driven by BaseDetailPresenter: it supplies the current tweet for recommendation
 * lookup and receives the recommendations and the results of follow requests.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.tweet.TweetBean

interface RecommendationView : Viewer {
    /**
     * 显示推荐内容
     */
    fun showRecommendations(data: List<Any>)

    /**
     * 关注结果
     */
    fun onFollowResult(message: String)


    /**
     * 关注成功
     */
    fun onFollowSuccess()

    /**
     * 当前推文
     */
    fun getTweet(): TweetBean?
}
