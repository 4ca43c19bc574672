/*
 * Gson target for a KTV resource entry: texts, an icon and a deeplink, plus two codes that choose
 * how the entry is shown and how the link opens.
 */
package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName

class KtvResourceData{

    @SerializedName("title")
    var title: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("button_text")
    var buttonText: String? = null

    /**
     * When the JSON omits show_type or deeplink_type, the initializers stay in place and both
     * fields are 1. The two constant pairs reuse the values 1 and 2 but apply to different fields.
     */
    @SerializedName("show_type")
    var showType: Int = TYPE_SHOW_IMG

    @SerializedName("deeplink_type")
    var deeplinkType: Int = TYPE_DEEPLINK_FULL_SCREEN

    @SerializedName("deeplink")
    var deeplink: String? = null

    companion object {
        const val TYPE_SHOW_IMG = 1               //显示图片
        const val TYPE_SHOW_IMG_TEXT = 2          //显示图片和文字
        const val TYPE_DEEPLINK_FULL_SCREEN = 1   //全屏打开
        const val TYPE_DEEPLINK_HALF_SCREEN_H5 = 2   //以半屏H5形式展示
    }
}
