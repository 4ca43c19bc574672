/*
 * Parses a quick solo response with an error code, a message and the room id to enter; this class
 * does not read its two room mode constants.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

class PartyQuickSoloEntity {

    @SerializedName("error_code")
    var errorCode = 0

    @SerializedName("error_msg")
    var errorMsg: String? = ""

    @SerializedName("data")
    var data: SoloEntity? = null

    class SoloEntity {
        @SerializedName("room_id")
        var roomId: Long = 0L
    }

    companion object {

        const val ROOM_MODE_KTV = 0
        const val ROOM_MODE_MULTI_VOICE = 1
    }
}
