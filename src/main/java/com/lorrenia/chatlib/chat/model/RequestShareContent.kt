/*
 * Gson target for a shared-content payload: msg_type selects the kind, and the content map may
 * also arrive under the key share.
 */
package com.lorrenia.chatlib.chat.model

import com.google.gson.annotations.SerializedName

class RequestShareContent(@field:SerializedName("msg_type") var msgType: Int? = 0, @field:SerializedName(value = "content", alternate = ["share"]) var content: HashMap<String, Any?>? = null) {
    companion object {
        const val MSG_TYPE_RECORDING = 4

    }
}
