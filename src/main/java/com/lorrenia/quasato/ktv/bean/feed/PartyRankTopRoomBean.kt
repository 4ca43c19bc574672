/*
 * Response body for a ranked room list: each entry pairs a rank (-1 when absent) and a rank score
 * with a full PartyFeedRoomBean.
 */
package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse

class PartyRankTopRoomBean : BaseResponse() {

    @SerializedName("data")
    var roomData: MutableList<RoomData>? = null


    class RoomData {
        @SerializedName("rank")
        var rank: Int = -1

        @SerializedName("rank_score")
        var rankScore: Long = 0

        @SerializedName("room_info")
        var roomInfo: PartyFeedRoomBean? = null
    }
}
