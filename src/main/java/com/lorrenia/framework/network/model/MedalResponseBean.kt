/*
 * Gson model that maps a response's error code and error message fields.
 */
package com.lorrenia.framework.network.model

import com.google.gson.annotations.SerializedName

class MedalResponseBean {

    @JvmField
    @SerializedName("error")
    var error :Int = 0

    @JvmField
    @SerializedName("error_msg")
    var errorMsg = ""
}
