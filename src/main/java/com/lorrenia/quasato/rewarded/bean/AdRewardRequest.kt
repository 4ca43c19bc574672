/*
 * Carries a reward request's type, song id and ad key under Gson field names.
 */
package com.lorrenia.quasato.rewarded.bean

import com.google.gson.annotations.SerializedName

class AdRewardRequest(
    @SerializedName("type") var type: String? = null,
    @SerializedName("song_id") var songId: String? = null,
    @SerializedName("ad_key") var adKey: String? = null
)
