/*
 * Gson wrapper for the recommended items list, which is null when the items key is absent.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.tweet.model.TweetContainerBean

data class ContentDetailRecommendList(@field:SerializedName("items") val items: List<TweetContainerBean>?) {
}
