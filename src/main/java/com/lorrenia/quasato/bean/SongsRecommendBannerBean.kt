/*
 * Gson page of banners: items fill bannerDatas, and the string under next goes into
 * nextPageCallBack.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BannerBean

import java.util.ArrayList

class SongsRecommendBannerBean {
    @JvmField
    @SerializedName("items")
    var bannerDatas: ArrayList<BannerBean>? = null

    @JvmField
    @SerializedName("next")
    var nextPageCallBack: String? = null
}
