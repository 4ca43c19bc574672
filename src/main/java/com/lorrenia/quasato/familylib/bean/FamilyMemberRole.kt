/*
 * Pairs a user id with a role id from JSON; both default to null.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

data class FamilyMemberRole(
        @SerializedName("user_id") val userId: String? = null,
        @SerializedName("role_id") val role: Long? = null
)
