/*
 * Gson target for a phone status check response; each flag is a nullable Boolean, so a key missing
 * from the JSON stays null rather than false.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class PhoneStatusCheckModel {
    @SerializedName(value = "password")
    var password: Boolean? = null
    @SerializedName(value = "valid")
    var valid: Boolean? = null
    @SerializedName(value = "register")
    var register: Boolean? = null
    @SerializedName(value = "facebook")
    var facebook: Boolean? = null
    @SerializedName(value = "phone_register_support")
    var phoneRegisterSupport: Boolean? = null
}
