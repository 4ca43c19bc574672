package com.lorrenia.quasato.purchase.network.model.response

import com.google.gson.annotations.SerializedName

/**
 * The server's check of a store purchase: dm_error 0 when it is confirmed, with the user's gold
 * after it in data.
 */
class GoogleOrderCheckResponse {
    @SerializedName("dm_error")
    val dm_error: Int = 0

    @SerializedName("error_msg")
    val error_msg: String? = null

    @SerializedName("data")
    val data: Data? = null

    val isSuccess: Boolean
        get() = dm_error == 0

    class Data {
        @SerializedName("current_gold")
        val current_gold: Long = 0
    }
}
