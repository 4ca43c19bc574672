/*
 * Builds an image tweet item from a TweetBean. The base toModel runs first, then the index and a
 * copy of the tweet's images are set. getContainerId returns that index, which defaults to the
 * hashCode text.
 */
package com.lorrenia.quasato.trend.bean

import com.lorrenia.quasato.general.bean.tweet.ImageRespBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TrendTweetImageViewModel : TrendBaseTweetViewModel() {
    @JvmField
    var images: MutableList<ImageRespBean>? = null
    @JvmField
    var index: String = hashCode().toString()

    override fun getContainerId(): String? {
        return this.index
    }

    override fun toModel(
        tweetBean: TweetBean,
        index: String?,
        containerType: String?
    ): TrendTweetImageViewModel {
        super.toModel(tweetBean, index, containerType)
        // A null index keeps the current value.
        index?.apply { this@TrendTweetImageViewModel.index = this }
        tweetBean.let {
            it.tweetType?.let { tweetType ->
                if (tweetType.isEmpty()) {
                    this.index = tweetType
                }
            }
            // toMutableList makes a new list, so edits here do not change the tweet's own list. A
            // tweet without images gives null.
            this.images = it.images?.toMutableList()
        }
        return this@TrendTweetImageViewModel
    }
}
