package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null so Gson or callers can omit either.
 */
data class FamilyMemberRole(
        @SerializedName("user_id") val user_id: String? = null,
        @SerializedName("role_id") val role_id: Long? = null
)
