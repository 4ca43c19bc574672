/*
 * Gson-mapped sticker item: file_url fills pkgUrl, cover_url fills iconUrl and prop_id fills
 * propsId, with numeric ids defaulting to 0.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class LivePkAnchorSticker {
    @SerializedName("file_url")
    var pkgUrl: String? = null
    @SerializedName("cover_url")
    var iconUrl: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("prop_id")
    var propsId: Long = 0
    @SerializedName("uid")
    var uid: Long = 0
}
