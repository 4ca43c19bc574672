/*
 * Gson wrapper that reads items as a nullable list of live party recommendations.
 */
package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.trend.bean.LivePartyItem

class MessageLiveStatusResponseBean {

    @SerializedName("items")
    var recommendList: List<LivePartyItem>? = null

}
