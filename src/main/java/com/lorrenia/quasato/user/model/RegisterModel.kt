package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the register request, under the same keys as LoginModel: the mode ("email", "otp_email",
 * "otp_message" or the login's mode), the email and password or the verified token, the extra
 * token of a sign-in service and, when an anonymous session upgrades, its device id.
 */
class RegisterModel {
    @SerializedName("mode")
    var mode: String? = null

    @SerializedName("email")
    var emailAddress: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("extra_token")
    var authServiceCode: String? = null

    @SerializedName("anon_device_id")
    var anonDeviceId: String? = null
}
