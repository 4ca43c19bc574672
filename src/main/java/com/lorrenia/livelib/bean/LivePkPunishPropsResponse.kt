/*
 * Extends BaseResponse and carries the punishment payload under the JSON key data.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class LivePkPunishPropsResponse : BaseResponse() {

    @SerializedName("data")
    var data: LivePkPunishPropsBean? = null
}
