/*
 * Pendant list read from the "adList" key; has no BaseResponse fields.
 */
package com.lorrenia.live.model.response

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.PendantInfoModel

class PendantListResponse {

    @SerializedName("adList")
    var pendantList: List<PendantInfoModel>? = null
}
