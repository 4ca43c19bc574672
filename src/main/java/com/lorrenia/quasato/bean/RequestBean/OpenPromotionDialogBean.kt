/*
 * Describes one promotion popup as parsed by Gson, and turns its "start,end" show_daytime text
 * into two integer bounds.
 */
package com.lorrenia.quasato.bean.RequestBean

import com.google.gson.annotations.SerializedName

data class OpenPromotionDialogBean(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("type")
        var type: Int = 0,
        @SerializedName("img_url")
        var imgUrl: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("text")
        var text: String = "",
        @SerializedName("button_text")
        var buttonText: String = "",
        @SerializedName("action_url")
        var actionUrl: String = "",
        @SerializedName("max_show_times")
        var max_showTimes: Int = 0,
        @SerializedName("show_interval")
        var showInterval: Int = 0,
        @SerializedName("priority")
        var priority: Int = 0,
        @SerializedName("start_time")
        var startTime: Int = 0,
        @SerializedName("end_time")
        var endTime: Int = 0,
        // 形如 "start,end"
        @SerializedName("show_daytime")
        var showDaytime: String? = "0,86400"
) {
    fun showDayStart(): Int {
        val list = showDaytime?.split(",")
        // Elvis binds tighter than <, so a null showDaytime counts as size 0; fewer than two comma
        // parts falls back to 0.
        if (list?.size ?: 0 < 2) {
            return 0
        }
        // With the default "0,86400" this yields 0; a part that is not a whole number makes toInt
        // throw NumberFormatException.
        return list?.get(0)?.toInt() ?: 0
    }

    fun showDayEnd(): Int {
        val list = showDaytime?.split(",")
        // Falls back to 60*60*24 = 86400 when there are fewer than two parts; "0,86400" also gives
        // 86400.
        if (list?.size ?: 0 < 2) {
            return 60 * 60 * 24
        }
        return list?.get(1)?.toInt() ?: (60 * 60 * 24)
    }
}
