/*
 * Request body carrying the room id, serialized by Gson as room_id.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/**
 * 开通天团房特权
 */
class KtvOpenFamilyPrivilegeRequest {

    @JvmField
    @SerializedName("room_id")
    var roomId: String? = null
}
