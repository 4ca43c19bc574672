/*
 * Gson-mapped response carrying the is_show_reddot flag, false when absent.
 */
package com.lorrenia.quasato.guide.ktv.bean

import com.google.gson.annotations.SerializedName

class KtvFriendStatusResponse {

    @JvmField
    @SerializedName("is_show_reddot")
    var isShowRedDot = false

}
