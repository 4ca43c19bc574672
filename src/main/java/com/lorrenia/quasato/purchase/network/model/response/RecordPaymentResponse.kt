package com.lorrenia.quasato.purchase.network.model.response

import com.google.gson.annotations.SerializedName

/**
 * The order the server opens for a purchase: dm_error 0 with the order id in data, or an error
 * code and message.
 */
class RecordPaymentResponse {
    @SerializedName("dm_error")
    val dm_error: Int = 0

    @SerializedName("error_msg")
    val error_msg: String? = null

    @SerializedName("data")
    val data: Data? = null

    class Data {
        @SerializedName("order_id")
        val order_id: Long = 0
    }
}
