/*
 * Gson request body for payment tracking: the order id and a status code, sent as thp_status.
 */
package com.lorrenia.quasato.purchase.network.model.request

import com.google.gson.annotations.SerializedName

class TrackPaymentBody(
        @SerializedName("order_id") val orderId: Long, // order id
        @SerializedName("thp_status") val data: Int // 状态码
)
