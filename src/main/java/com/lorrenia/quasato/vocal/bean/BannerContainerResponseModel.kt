/*
 * Response body that carries the banner list, which Gson maps from the banner_list JSON key.
 */
package com.lorrenia.quasato.vocal.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean
import com.lorrenia.quasato.general.bean.BannerBean

class BannerContainerResponseModel : BaseResponseBean<Any>() {
    @SerializedName("banner_list")
    var bannerList: List<BannerBean>? = null
}
