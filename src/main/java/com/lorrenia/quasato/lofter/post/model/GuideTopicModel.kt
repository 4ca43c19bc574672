/*
 * Gson-mapped page of topics; the JSON keys last_id, callback, topics and total fill the fields,
 * and only total is declared nullable.
 */
package com.lorrenia.quasato.lofter.post.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel

class GuideTopicModel(
        @SerializedName ("last_id") @JvmField val lastId: Int,
        @SerializedName ("callback") @JvmField val callback: String,
        @SerializedName ("topics") @JvmField val topics: List<TopicModel>,
        @SerializedName ("total") @JvmField val total : Int?
)
