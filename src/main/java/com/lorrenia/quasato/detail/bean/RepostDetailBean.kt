/*
 * Gson model of a page of reposts, read as TweetBeans, plus a callback string; its setters are
 * private.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class RepostDetailBean {
    @SerializedName("items")
    var repostBeanList: List<TweetBean>? = null
        private set
    @SerializedName("callback")
    var callback: String? = null
        private set
}
