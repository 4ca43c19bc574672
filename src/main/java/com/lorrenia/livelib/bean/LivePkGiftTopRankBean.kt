/*
 * Holds two user ranking lists: the JSON key ranking fills inviterRanking and target_ranking fills
 * beinviteRanking.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.live.model.LiveUserModel

class LivePkGiftTopRankBean {
    @SerializedName("ranking")
    var inviterRanking: List<LiveUserModel>? = null
    @SerializedName("target_ranking")
    var beinviteRanking: List<LiveUserModel>? = null
}
