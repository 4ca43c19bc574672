/*
 * Pairs a TweetBean with an isShowed flag that starts false.
 */
package com.lorrenia.quasato.detail.bean

import com.lorrenia.quasato.general.bean.tweet.TweetBean

data class ContentRecommendModel(
        var bean: TweetBean?,
        var isShowed: Boolean = false
)
