/*
 * Gson model that holds a single nullable sticky flag.
 */
package com.lorrenia.quasato.detail.bean

import com.google.gson.annotations.SerializedName

class StickyBean {
    @SerializedName("sticky")
    var sticky: Boolean? = null
}
