/*
 * One reward entry with an icon, a type code and an amount string.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyTaskRewardBean {
    @SerializedName("icon")
    var icon: String = ""
    @SerializedName("type")
    var type: Int? = 0
    @SerializedName("num")
    var num: String = ""

    /**
     * Gson reads the key ratio if it is present, but mapFamilyTaskBean overwrites it with the
     * owning row's ratio.
     */
    var ratio: String = ""
}
