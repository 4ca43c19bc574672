/*
 * Gson target describing where a profile sends the viewer: an action, a room id with its type and
 * mode, and a cover, text, label and url for display. Because the class has a no-arg constructor,
 * a missing key leaves the defaults in place: -1 for roomMode and empty strings for type and
 * roomId.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

class UsherBean {

    /**
     * 跳转动作,pick/visit
     */
    @SerializedName("action")
    @JvmField var action: String? = null

    /**
     * 即构房间模式,ktv-0/live-1
     */
    @SerializedName("room_mode")
    @JvmField var roomMode = -1

    /**
     * 房间类型,ktv/live
     */
    @SerializedName("room_type")
    @JvmField var type: String? = ""

    /**
     * 房间id
     */
    @SerializedName("room_id")
    @JvmField var roomId: String? = ""

    @SerializedName("cover_image_url")
    @JvmField var coverImage: String? = null

    @SerializedName("description")
    @JvmField var description: String? = null

    @SerializedName("label")
    @JvmField var label: String? = null

    @SerializedName("url")
    @JvmField var url: String? = null

    /**
     * TYPE_KTV and TYPE_LIVE are values of type. The ROOM_TYPE_* values are strings while roomMode
     * is an Int, so a comparison between them needs a conversion first.
     */
    companion object {
        const val TYPE_KTV = "ktv"
        const val TYPE_LIVE = "live"
        const val ROOM_TYPE_KTV = "0"
        const val ROOM_TYPE_LIVE = "1"
        const val ROOM_TYPE_VOCAL = "2"
    }
}
