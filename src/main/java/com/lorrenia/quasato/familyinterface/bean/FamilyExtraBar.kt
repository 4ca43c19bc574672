/*
 * Gson-mapped pair of a nullable deeplink and a mutable, nullable text.
 */
package com.lorrenia.quasato.familyinterface.bean

import com.google.gson.annotations.SerializedName

data class FamilyExtraBar (
    @SerializedName("deeplink") val deeplink: String?,
    @SerializedName("text") var text: String?
)
