/*
 * Gson model of one task entry; every field except status is a nullable String or object, and
 * status stays 0 when the JSON omits it.
 */
package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

class TaskBean {
    @SerializedName("key") var key: String? = null
    @SerializedName("type") var type: String? = null
    @SerializedName("value") var value: String? = null
    @SerializedName("time_style") var timeStyle: String? = null
    @SerializedName("remaining_time") var remainingTime: String? = null
    @SerializedName("awards") var awards: AwardsBean? = null
    @SerializedName("status") var status: Int = 0
    @SerializedName("status_des") var statusDes: String? = null
    @SerializedName("deep_link_url") var deepLinkUrl: String? = null
}
