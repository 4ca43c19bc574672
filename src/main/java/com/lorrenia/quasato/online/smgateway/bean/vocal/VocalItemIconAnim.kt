/*
 * Gson maps the JSON keys type, num and userid onto these fields. Absent keys keep the defaults 1,
 * 1 and "0".
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.gson.annotations.SerializedName

class VocalItemIconAnim {

    @SerializedName("type")
    @JvmField
    var type = 1
    @SerializedName("num")
    @JvmField
    var num = 1
    @SerializedName("userid")
    @JvmField
    var userId = "0"
}
