/*
 * Gson-mapped tab entry pairing a display name with an integer type.
 */
package com.lorrenia.live.model

import com.google.gson.annotations.SerializedName

data class GiftTab(
        @SerializedName(value = "name")
        var name: String?,
        @SerializedName(value = "type")
        var type: Int
)
