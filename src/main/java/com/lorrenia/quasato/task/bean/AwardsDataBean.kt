/*
 * Response envelope whose data holds an AwardsBean beside dm_error, error_msg and tips; missing
 * keys stay null or 0.
 */
package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

class AwardsDataBean {
    @SerializedName("data")
    var data: AwardsBean? = null
    @SerializedName("dm_error")
    var dmError: Int = 0
    @SerializedName("error_msg")
    var errorMsg: String? = null
    @SerializedName("tips")
    var tips: String? = null
}
