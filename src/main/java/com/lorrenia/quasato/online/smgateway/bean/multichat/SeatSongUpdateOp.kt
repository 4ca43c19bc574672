package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.lorrenia.framework.smgateway.chat.SeatProtos

/**
 * Operation of a seat song update request; its value is the gateway's seat song action number
 * that the request carries.
 */
enum class SeatSongUpdateOp(val value: Int) {
    STOP(SeatProtos.SeatSongAction.SEAT_SONG_STOP_VALUE)
}
