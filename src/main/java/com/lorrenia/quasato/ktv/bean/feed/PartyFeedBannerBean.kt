/*
 * Feed item holding a Gson-parsed banner list, plus the inherited position and rInfo fields.
 */
package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BannerBean

/**
 * party feed中上报到banner流
 */
class PartyFeedBannerBean : BasePartyFeedBean() {

    @JvmField
    @SerializedName("banner_list")
    var bannerList: List<BannerBean>? = null
}
