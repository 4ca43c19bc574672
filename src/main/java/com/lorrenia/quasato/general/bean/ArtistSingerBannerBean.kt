/*
 * Holds a banner's url, btn and desc strings, which Gson fills from the JSON keys of the same
 * names.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

class ArtistSingerBannerBean {
    @SerializedName("url")
    var url: String? = null
    @SerializedName("btn")
    var btn: String? = null
    @SerializedName("desc")
    var desc: String? = null
}
