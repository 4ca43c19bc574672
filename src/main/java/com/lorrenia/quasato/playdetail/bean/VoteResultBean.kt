/*
 * Wraps the JSON "data" object, which Gson parses into a DataInfo.
 */
package com.lorrenia.quasato.playdetail.bean

import com.google.gson.annotations.SerializedName

class VoteResultBean {
    @SerializedName("data")
    var dataInfo: DataInfo? = null
}
