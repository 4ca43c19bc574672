/*
 * Response type that adds a data field carrying the KTV resource payload on top of BaseResponse.
 */
package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class KtvResourceBean: BaseResponse() {

    @SerializedName("data")
    var data : KtvResourceData? = null
}
