/*
 * Gson target that exposes the response's items array as topics.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

class SearTopicResponse {
        @SerializedName("items")
        var topics: List<TopicModel>? = null
}
