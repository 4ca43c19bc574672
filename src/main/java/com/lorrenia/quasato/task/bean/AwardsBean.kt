/*
 * Gson model of an award payload; keys absent from the JSON keep the defaults here, null for
 * objects and 0 for isMax.
 */
package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

class AwardsBean {
    @SerializedName("award")
    var award: MutableList<AwardBean>? = null
    //领取奖励弹窗标题
    @SerializedName("title")
    var title: String? = null
    //弹窗图标链接
    @SerializedName("popup_icon")
    var popupIcon: String? = null
    //奖励图片路径
    @SerializedName("base_url")
    var baseUrl: String? = null
    //是否最大等级,0：否；1：是
    @SerializedName("is_max")
    var isMax: Int = 0
}
