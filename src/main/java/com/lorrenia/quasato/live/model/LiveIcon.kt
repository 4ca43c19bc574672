/*
 * Describes an icon that Gson parses from JSON: label text, gradient colors, an image, a type
 * compared against the ICON_TYPE_* constants, and the icon's maximum width and height.
 */
package com.lorrenia.quasato.live.model

import com.google.gson.annotations.SerializedName

data class LiveIcon(
    @SerializedName("lable") var lable: String?,
    @SerializedName("start_color") var bgStartColor: String?,
    @SerializedName("end_color") var bgEndColor: String?,
    @SerializedName("icon") var icon: String?,
    //(int) 图标类型，见 ICON_TYPE_*
    @SerializedName("icon_type") var iconType: Int,
    //(float)最大宽度
    @SerializedName("icon_width") var iconWidth: Float,
    //(float)最大高度
    @SerializedName("icon_height") var iconHeight: Float
) {

    companion object {
        /**
         * The type codes run from 1 to 6; an icon_type outside that range matches none of these
         * constants.
         */
        const val ICON_TYPE_PIN = 1
        const val ICON_TYPE_MIC = 2
        const val ICON_TYPE_RECOMMEND = 3
        const val ICON_TYPE_PK = 4
        const val ICON_TYPE_RANK = 5
        const val ICON_TYPE_CATEGORY = 6
    }
}
