/*
 * Gson-mapped pair of a user auth and a password, both nullable.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class BindPasswordModel(
    @JvmField
    @SerializedName("auth")
    var auth:UserAuth?,
    @JvmField
    @SerializedName("password")
    var password:String?
)
