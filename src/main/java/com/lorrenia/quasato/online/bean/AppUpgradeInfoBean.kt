/*
 * Gson model of an upgrade notice: an is_link flag defaulting to false, plus the upgrade_msg text.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

class AppUpgradeInfoBean {
    @SerializedName("is_link")
    var is_link: Boolean?= false
    @SerializedName("upgrade_msg")
    var upgrade_msg:String?=null
}
