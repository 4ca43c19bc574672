/*
 * Gson-mapped pair of a user auth and a token, both nullable.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class BindFaceBookModel(
    @JvmField
    @SerializedName("auth")
    var auth: UserAuth?,

    @JvmField
    @SerializedName("token")
    var token: String?
)
