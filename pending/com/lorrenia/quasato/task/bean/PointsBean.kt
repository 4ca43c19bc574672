package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

/**
 * One milestone of the daily or weekly points bar: the points it needs, its status (0 shows its
 * awards, 1 can be claimed, 2 is opened), the icons for opened and not opened, and the task key
 * and type sent when it is claimed.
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
