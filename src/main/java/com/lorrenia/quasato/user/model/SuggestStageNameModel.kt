/*
 * Gson target for a stage-name availability reply: whether the name is available, a message, and a
 * list of suggested alternatives.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class SuggestStageNameModel(
        @JvmField
        @field:SerializedName("available")
        var isValid: Boolean? = false,
        @JvmField
        @field:SerializedName("suggest_message")
        var message: String? = null,
        @JvmField
        @field:SerializedName("suggestions")
        var suggestStageNameList: List<String?>? = null
)
