/*
 * Gson request body pairing an order id, which defaults to zero, with an untyped data payload.
 */
package com.lorrenia.quasato.purchase.network.model.request

import com.google.gson.annotations.SerializedName

class PaytmOrderCheckBody(
        @SerializedName("order_id") val orderId: Long = 0, // order_id
        @SerializedName("data") val data: Any? = null
)
