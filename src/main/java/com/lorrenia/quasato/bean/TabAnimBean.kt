/*
 * Immutable Gson model of a tab animation with start and end times, a text colour string and a
 * resource package string.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

data class TabAnimBean(@SerializedName("start_time") val start: Long?,
                       @SerializedName("end_time") val end: Long?,
                       @SerializedName("text_color") val textColor: String?,
                       @SerializedName("resource_package") val resource: String?)
