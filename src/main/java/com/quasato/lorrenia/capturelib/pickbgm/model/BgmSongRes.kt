/*
 * Gson model for a page of songs: a callback string and a list whose entries may be null.
 */
package com.quasato.lorrenia.capturelib.pickbgm.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BgmSongBean

class BgmSongRes {
    @SerializedName("callback")
    var callBack: String? = null

    @SerializedName("items")
    var items: List<BgmSongBean?>? = null
}
