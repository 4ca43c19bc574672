/*
 * Gson target holding banners, entrance info and categories, each mapped from a snake_case JSON
 * key and left null when the key is absent.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.live.model.LiveCategory

data class LiveIndexConfigResponse(
        @SerializedName("banner_list")
        var bannerList: List<BannerBean>?,
        @SerializedName("entrance_info")
        var entranceInfo: EntranceInfo?,
        @SerializedName("category_list")
        var categoryList: List<LiveCategory>?)
