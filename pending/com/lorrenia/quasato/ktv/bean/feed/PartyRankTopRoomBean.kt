package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.do_.d
import com.lorrenia.live.model.response.BaseResponse

class PartyRankTopRoomBean : BaseResponse() {

    @d(f = "data")
    var roomData: MutableList<RoomData>? = null


    class RoomData {
        /**
         * rank defaults to -1 when "rank" is absent, which marks a room with no rank.
         */
        @d(f = "rank")
        var rank: Int = -1

        @d(f = "rank_score")
        var rankScore: Long = 0

        /**
         * The room info reuses the party feed room bean, so toRoomBean is available for ranked
         * rooms as well.
         */
        @d(f = "room_info")
        var roomInfo: PartyFeedRoomBean? = null
    }
}
