/*
 * A button from JSON: its type comes from key t, and its value may be null.
 */
package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName

data class MessageButtonBean(
        @SerializedName("t") val type: Int,
        @SerializedName("value") val value: String?)
