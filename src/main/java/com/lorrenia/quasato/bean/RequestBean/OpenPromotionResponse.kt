/*
 * Holds the list of promotion popups and a daily show cap, each left null when the JSON omits it.
 */
package com.lorrenia.quasato.bean.RequestBean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class OpenPromotionResponse(
        @SerializedName("popup")
        var popup: ArrayList<OpenPromotionDialogBean>? = null,
        @SerializedName("max_daily_show")
        var maxDailyShow: Int? = null)
