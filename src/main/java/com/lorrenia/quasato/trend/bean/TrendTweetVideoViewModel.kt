/*
 * Video tweet model for the trend list: the parent toModel fills the shared fields, the container
 * is keyed by index, and the tweet's first video is kept for its url and cover.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean

/**
 * 动态视频的实体
 */
class TrendTweetVideoViewModel : TrendBaseTweetViewModel() {
    /**
     * 视频url跟cover
     */
    @JvmField
    var video: VideoRespBean? = null

    /**
     * 帖子列表中的index
     */
    @JvmField
    var index: String = hashCode().toString()

    override fun getContainerId(): String {
        return requireNotNull(index)
    }

    override fun toModel(tweetBean: TweetBean, index: String?, extra: String?): TrendTweetVideoViewModel {
        super.toModel(tweetBean, index, extra)
        // Same index rule as the text model: hashCode string by default, replaced by a non-null
        // index argument, then by a non-null empty tweetType.
        index?.let { this.index = it }
        tweetBean.tweetType?.takeIf { it.isEmpty() }?.let { this.index = it }
        video = CollectionUtils.getItemAt(tweetBean.videos, 0)
        return this
    }
}
