/*
 * Holds a pre-registration user from the "user" key of a JSON response, and stays null if that key
 * is absent.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class NuxRegisterUserModel {
    @SerializedName("user")
    var userModel: PreRegisterUserModel? = null
}
