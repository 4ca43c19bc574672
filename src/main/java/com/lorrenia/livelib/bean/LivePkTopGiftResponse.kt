/*
 * Page of top gift senders. pageSum starts at 1 and keeps that value unless the JSON supplies
 * page_sum.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.quasato.live.model.LiveUserModel

class LivePkTopGiftResponse : BaseResponse() {

    @SerializedName("ranking")
    var topGiftList: ArrayList<LiveUserModel>? = null

    @SerializedName("page_sum")
    var pageSum: Int = 1
}
