/*
 * Gson model for a topic entrance card. Its fields are filled from the JSON keys given in the
 * SerializedName annotations.
 */
package com.lorrenia.quasato.trend.adapter2

import com.google.gson.annotations.SerializedName

/**
 *  发布入口
 */
class PopularEntryModel {
    /**
     * Copied into the event parameters under the "r_info" key.
     */
    @SerializedName("r_info")
    val rInfo: String? = null
    /**
     * 标签
     */
    @SerializedName("labels")
    val labels: MutableList<String>? = null
    /**
     * 卡片图片
     */
    @SerializedName("cover")
    val cover: String? = null
    /**
     * 标题
     */
    @SerializedName("title")
    val title: String? = null
    /**
     * 跳转链接
     */
    @SerializedName("link")
    val link: String? = null
    /**
     * 播放数量等
     */
    @SerializedName("show_data")
    val showData: String? = null
    /**
     * 所在位置
     */
    @SerializedName("position")
    val position: Int? = 0

    /**
     * Set to true once the delayed exposure fires, so onItemVisible schedules nothing more for
     * this instance.
     */
    var isExposed: Boolean = false

    var extra: String? = null
}
