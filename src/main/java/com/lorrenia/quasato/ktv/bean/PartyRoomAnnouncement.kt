/*
 * Gson target that maps the JSON notice field to a nullable string.
 */
package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName

class PartyRoomAnnouncement {
    @SerializedName("notice")
    @JvmField
    var notice: String? = null
}
