/*
 * Plain mutable holder for a hashtag summary: title, tag style, topic identifiers, an action URL
 * and tweets.
 */
package com.lorrenia.quasato.hastagvideo.model

import com.lorrenia.quasato.general.bean.tweet.TweetBean

class HashtagSummaryViewModel {
    @JvmField
    var title: String? = null
    @JvmField
    var tagStyle: Int = 0
    @JvmField
    var topicId: String? = null
    @JvmField
    var topicNum: Long? = null

    @JvmField
    var actionUrl: String? = null
    @JvmField
    var tweetBeans: List<TweetBean>? = null

    companion object {
        const val STYLE_TAG_NONE = 0
        const val STYLE_TAG_NEW = 1
        const val STYLE_TAG_HOT = 2
    }
}
