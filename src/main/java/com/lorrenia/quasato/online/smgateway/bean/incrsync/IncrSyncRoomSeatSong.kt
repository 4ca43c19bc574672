/*
 * Decodes a seat-song incremental sync into a SeatSongMsg. The song id becomes opUid, the action
 * enum's ordinal becomes op, and songDetail is parsed into a SeatSongItem.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync

import com.lorrenia.framework.smgateway.chat.SeatProtos
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongMsg

class IncrSyncRoomSeatSong(data: ByteArray) : IncrSyncData<SeatProtos.SeatSongRequest?>(data) {

    var seatSongMsg: SeatSongMsg? = null

    override fun parseData(bs: ByteArray?): SeatProtos.SeatSongRequest {
        return SeatProtos.SeatSongRequest.parseFrom(bs)
    }

    override fun handleIncrSyncData(roomSong: SeatProtos.SeatSongRequest?) {
        // A null request leaves seatSongMsg unchanged.
        if (roomSong == null) {
            return
        }
        SeatSongMsg().apply {
            this.opUid = roomSong.songId
            this.op = roomSong.action.ordinal
            this.seatSongItem = SeatSongItem().parseProto(roomSong.songDetail)
        }.also { seatSongMsg = it }
    }

}
