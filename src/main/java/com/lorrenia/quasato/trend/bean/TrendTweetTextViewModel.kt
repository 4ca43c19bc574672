/*
 * Text tweet model for the trend list, whose container id is its index string.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TrendTweetTextViewModel : TrendBaseTweetViewModel() {
    /**
     * 帖子列表中的index
     */
    @JvmField
    var index: String = hashCode().toString()

    override fun getContainerId(): String {
        return requireNotNull(index)
    }

    override fun toModel(tweetBean: TweetBean, index: String?, extra: String?): TrendTweetTextViewModel {
        super.toModel(tweetBean, index, extra)
        // index starts as this object's hashCode string; a non-null index argument replaces it,
        // and a non-null empty tweetType then replaces it again.
        index?.let { this.index = it }
        tweetBean.tweetType?.takeIf { it.isEmpty() }?.let { this.index = it }
        return this
    }
}
