/*
 * Gson record of an entrance flag and a message; showEntrance defaults to 1.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

data class EntranceInfo(
    @SerializedName("show_entrance") var showEntrance: Int? =1,
    @SerializedName("message") var message: String?
)
