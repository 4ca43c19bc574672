/*
 * A bid with a cost and a discount; the discount defaults to 0 for Kotlin callers.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

data class BiddingBean(
    @SerializedName("cost")
    var cost: Float,
    @SerializedName("discount")
    var discount: Float = 0f
)
