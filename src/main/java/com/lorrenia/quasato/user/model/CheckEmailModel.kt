/*
 * Gson-mapped result of an email check: a validity flag, token and address, plus an invalid code
 * and message.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class CheckEmailModel {

    /**
     * Left false when the JSON omits valid.
     */
    @JvmField
    @SerializedName("valid")
    var isValid: Boolean? = false
    @JvmField
    @SerializedName("email_token")
    var emailToken: String? = null
    @JvmField
    @SerializedName("email")
    var emailAddress: String? = null
    @JvmField
    @SerializedName("invalid_code")
    var invalidCode:Int? = null
    @JvmField
    @SerializedName("invalid_message")
    var invalidMessage:String? = null
}
