/*
 * Base for party feed items; feedPos and rInfo map to JSON keys, while posInList and logged carry
 * no key annotation.
 */
package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.annotations.SerializedName

abstract class BasePartyFeedBean {

    @JvmField
    @SerializedName("feed_pos")
    var feedPos: Int = 0

    // 点击cell, 在页面中到位置
    var posInList: Int = 0

    // item上报，标识只上报一次
    var logged: Boolean = false

    @JvmField
    @SerializedName("r_info")
    var rInfo: String? = null

}
