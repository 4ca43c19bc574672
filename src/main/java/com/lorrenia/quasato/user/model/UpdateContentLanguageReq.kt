/*
 * Request body that lists content languages, serialized by Gson under languages.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class UpdateContentLanguageReq(
        @field:SerializedName("languages")
        val languages: List<String?>
)
