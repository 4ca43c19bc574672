/*
 * Gson target holding the raw connect_open_types string, which stays null until parsed.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class LiveRoomConfig {

    @SerializedName("connect_open_types")
    var callModeLimit: String? = null
}
