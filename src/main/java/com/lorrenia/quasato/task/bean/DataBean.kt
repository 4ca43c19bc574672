/*
 * Same envelope shape as AwardsDataBean, but its data field carries a PlatformTaskBean.
 */
package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

class DataBean {
    @SerializedName("data") var data: PlatformTaskBean? = null
    @SerializedName("dm_error") var dmError: Int = 0
    @SerializedName("error_msg") var errorMsg: String? = null
    @SerializedName("tips") var tips: String? = null
}
