/*
 * Wraps the single SongLiveRecommendBean that Gson finds under the JSON key data.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class SongLiveRecommendResponse {
    @SerializedName("data")
    var data: SongLiveRecommendBean? = null
}
