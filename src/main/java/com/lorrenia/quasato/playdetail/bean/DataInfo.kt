/*
 * Gson maps a JSON object onto these nullable fields by their serialized names: a tips text, a
 * button label and target URL, and a show style that is compared with the two companion constants.
 */
package com.lorrenia.quasato.playdetail.bean

import com.google.gson.annotations.SerializedName

class DataInfo {
    /**
     * 提示文案
     */
    @SerializedName("tips")
    var tips: String? = null

    /**
     * 按钮文字
     */
    @SerializedName("button_text")
    var buttonText: String? = null

    /**
     * 跳转链接
     */
    @SerializedName("button_url")
    var buttonUrl: String? = null

    /**
     * 弹出样式，有两种弹出样式
     * “toast”：轻提示样式；
     * “popup”：居中弹出提示样式
     */
    @SerializedName("show_style")
    var showStyle: String? = null

    companion object {
        const val RESULT_STYLE_DIALOG = "popup"
        const val RESULT_STYLE_TOAST = "toast"
    }
}
