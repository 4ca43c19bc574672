/*
 * Wraps one optional RoomBean in a mutable field, with no logic of its own.
 */
package com.lorrenia.quasato.ktv.bean

class PartyRankingRoomBean {
    @JvmField
    var room: RoomBean? = null
}
