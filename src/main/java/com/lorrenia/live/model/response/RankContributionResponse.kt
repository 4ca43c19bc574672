/*
 * Contribution rank reply whose data is a nullable list of StarModel.
 */
package com.lorrenia.live.model.response

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.StarModel

class RankContributionResponse : BaseResponse() {

    @SerializedName("data")
    var data: List<StarModel>? = null
}
