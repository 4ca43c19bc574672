/*
 * Gson-mapped topic detail payload holding the topic, a numeric type, related topics and tab
 * categories; every field is nullable and starts as null.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean

data class TopicDetailResponseModel(
        @JvmField
        @SerializedName("topic")
        var topic: TopicModel? = null,
        @JvmField
        @SerializedName("t")
        var type: Int? = null,
        @JvmField
        @SerializedName("related_topics")
        var relatedTopic: List<TopicModel>? = null,
        @JvmField
        @SerializedName("tabs")
        var tabs: List<TabCategoryBean>? = null,
)
