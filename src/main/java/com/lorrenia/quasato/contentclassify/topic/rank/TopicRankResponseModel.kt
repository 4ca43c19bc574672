/*
 * Gson shape of a rank response: the topic list, a list of recommended topics, and the callback
 * string used to request the following page.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel

data class TopicRankResponseModel(
    @JvmField
    @SerializedName("topics")
    var topics: List<TopicModel>? = null,
    @JvmField
    @SerializedName("recommend_topics")
    var recommendTopics: List<TopicModel>? = null,
    @JvmField
    @SerializedName("callback")
    var callback: String? = null
)
