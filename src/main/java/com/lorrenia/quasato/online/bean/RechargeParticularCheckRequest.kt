/*
 * Request body carrying one nullable activity id, serialized as activity_id.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

data class RechargeParticularCheckRequest(
    @SerializedName("activity_id")
    var activityId: String?
)
