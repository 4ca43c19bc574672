package com.lorrenia.quasato.online.bean

import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem

/**
 * A party room chat row that every member sees: operation op (the gateway's seat song message
 * code) on a seat's song.
 */
class MessageSeatSongOpBean : MessageBaseBean() {
    var seatSongItem: SeatSongItem? = null
    var op: Int = 0
}
