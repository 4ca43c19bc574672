package com.lorrenia.quasato.tweet.model.request

import com.google.gson.annotations.SerializedName

/**
 * 动态详情请求
 */
data class TweetDetailReqBean(
        @SerializedName("sm_id") var id: String? = ""
)
