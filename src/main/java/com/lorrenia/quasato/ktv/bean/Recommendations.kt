/*
 * Gson target holding a title and a url, both nullable and mutable, with no other logic.
 */
package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName

class Recommendations {

    @SerializedName("title")
    @JvmField
    var title: String? = null

    @SerializedName("url")
    @JvmField
    var url: String? = null
}
