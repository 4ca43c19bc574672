/*
 * Gson-mapped holder for one nullable flag read from the JSON key "show".
 */
package com.lorrenia.quasato.user.vip

import com.google.gson.annotations.SerializedName

class ShowPurchaseVipModel {
    @SerializedName("show")
    @JvmField
    var isShowPurchaseVipModel: Boolean? = null
}
