/*
 * Mutable Gson-mapped record that ties a user id and an order id to an optional activity name and
 * tag.
 */
package com.lorrenia.quasato.purchase.pay.base

import com.google.gson.annotations.SerializedName

data class DeveloperPayload(
    @SerializedName("user_id") var userId: String,
    @SerializedName("order_id") var orderId: Long,
    @SerializedName("activity_name") var activityName: String?, // 活动简称
    @SerializedName("activity_tag") var activityTag: String?, // 活动标签
)
