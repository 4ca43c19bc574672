/*
 * Gson-mapped config holding a nullable path and a showSender flag, false when absent.
 */
package com.lorrenia.live.widget.video

import com.google.gson.annotations.SerializedName

data class AnimBeanConfig(
        @SerializedName("path")
        val path: String?,
        @SerializedName("showSender")
        val showSender: Boolean
)
