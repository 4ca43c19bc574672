/*
 * Plain Gson bean for check-in ad data; the collected state arrives as an int, and statusDes
 * defaults to empty.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyCheckInAdBean {
    @SerializedName("is_collected")
    var isCollected: Int = 0

    @SerializedName("place")
    var place: String? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("status_des")
    var statusDes: String = ""

}
