/*
 * Gson-mapped product with a required goods id. Price and currency default to 0.0 and empty, the
 * activity fields are optional, and the order id defaults to zero.
 */
package com.lorrenia.quasato.purchase.pay.base

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("goods_id") var productId: String,
    @SerializedName("price") var price: Double = 0.0, //12.2
    @SerializedName("currency") var currency: String = "", //IDR
    @SerializedName("activity_name") var activityName: String? = null, // 活动简称
    @SerializedName("activity_tag") var activityTag: String? = null, // 活动标签
    @SerializedName("order_id") var orderId: Long = 0,
)
