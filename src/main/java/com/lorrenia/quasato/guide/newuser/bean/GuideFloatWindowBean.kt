/*
 * Holds a count and a list of portrait strings, read by Gson from JSON keys num and portraits.
 */
package com.lorrenia.quasato.guide.newuser.bean

import com.google.gson.annotations.SerializedName

data class GuideFloatWindowBean(
        @SerializedName("num") val num: Int,
        @SerializedName("portraits") val portraits: ArrayList<String>
)
