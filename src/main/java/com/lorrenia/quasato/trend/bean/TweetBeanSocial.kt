/*
 * Gson-mapped tweet entry that pairs the tweet with its comments and photos; the recommend reason
 * is read from the "r_created_on" key.
 */
package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TweetBeanSocial {
    /**
     * 帖子内容
     */
    @SerializedName("sm")
    var tweetBean : TweetBean? = null

    /**
     * 帖子评论
     */
    @SerializedName("comments")
    var comments : CommentsBean? = null

    /**
     * 推荐原因
     */
    @SerializedName("r_created_on")
    var recommendReason :String? = null

    /**
     * 配图
     */
    @SerializedName("photos")
    var photos:PhotosBean? = null
}
