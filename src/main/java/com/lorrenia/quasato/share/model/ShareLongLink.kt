/*
 * Gson fills longUrl from the JSON key long_url and leaves it null when the key is absent.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

class ShareLongLink {

    @SerializedName("long_url")
    var longUrl: String? = null
}
