/*
 * Holds an optional list of PartyRankTopRoomBean.RoomData entries, with no logic of its own.
 */
package com.lorrenia.quasato.ktv.bean

import com.lorrenia.quasato.ktv.bean.feed.PartyRankTopRoomBean

class PartyRankingHeadBean {
    @JvmField
    var datas: List<PartyRankTopRoomBean.RoomData>? = null
}
