/*
 * Gson wrapper whose JSON key "p" holds an optional AnimBeanConfig.
 */
package com.lorrenia.live.widget.video

import com.google.gson.annotations.SerializedName

data class AnimBean(
        @SerializedName("p")
        val config: AnimBeanConfig?
)
