/*
 * Holds the status flag that Gson reads from a response's status key.
 */
package com.lorrenia.quasato.general.bean.tweet

import com.google.gson.annotations.SerializedName

class CoverPlayResponseBean {

    @JvmField
    @SerializedName("status")
    var status: Boolean = false
}
