/*
 * Gson-mapped status response holding the is_show flag and a private description.
 */
package com.lorrenia.quasato.recording

import com.google.gson.annotations.SerializedName

class ShowStatus(
    @field:SerializedName("is_show") val isShow: Boolean? = false,
    @field:SerializedName("desc") private val desc: String? = ""
)
