package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

/**
 * One milestone of the daily or weekly points bar: its points, state and chest icons, the task it
 * asks for (status 1) and the awards it holds (status 0); status 2 means opened.
 */
class PointsBean {
    @SerializedName("key") var key: String? = null
    @SerializedName("type") var type: String? = null
    @SerializedName("value") var value: String? = null
    @SerializedName("status") var status: Int = 0
    @SerializedName("status_des") var statusDes: String? = null
    @SerializedName("opened_icon") var openedIcon: String? = null
    @SerializedName("not_opened_icon") var notOpenedIcon: String? = null
    @SerializedName("awards") var awards: AwardsBean? = null
}
