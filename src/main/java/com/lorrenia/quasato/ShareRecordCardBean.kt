/*
 * Holds one share card's content, deeplink, icon and title, which Gson maps from JSON keys of the
 * same names; every field is nullable and mutable.
 */
package com.lorrenia.quasato

import com.google.gson.annotations.SerializedName

data class ShareRecordCardBean(@SerializedName("content")
                               var content: String?,
                               @SerializedName("deeplink")
                               var deeplink: String?,
                               @SerializedName("icon")
                               var icon: String?,
                               @SerializedName("title")
                               var title: String?)
