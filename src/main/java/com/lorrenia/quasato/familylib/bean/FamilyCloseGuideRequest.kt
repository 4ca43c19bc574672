package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

/**
 * Tells the server which family home guide was closed: the guide's type ("t" of FamilyGuide).
 */
data class FamilyCloseGuideRequest(
        @SerializedName("t")
        val type: String?
)
