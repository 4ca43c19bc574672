/*
 * Holds the login request body that Gson turns into JSON, with each property renamed to its wire
 * key through @SerializedName.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * Only loginMode is non-null, and only anonDeviceId has a default, so every other credential field
 * must be passed, even as null.
 */
data class LoginModel(
        @JvmField
        @SerializedName("mode")
        var loginMode: String,
        @JvmField
        @SerializedName("email")
        var email: String?,
        @JvmField
        @SerializedName("password")
        var password: String?,
        @JvmField
        @SerializedName("token")
        var token: String?,
        @JvmField
        @SerializedName("extra_token")
        var authServiceCode: String?,
        @JvmField
        @SerializedName("anon_device_id")
        var anonDeviceId: String? = null)
