/*
 * Maps the JSON strings "single" and "group"; Gson yields null for other strings.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

enum class SessionType {
    @SerializedName(value = "single")
    SINGLE,
    @SerializedName(value = "group")
    GROUP
}
