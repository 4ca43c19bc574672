package com.lorrenia.quasato.online.smgateway.bean.incrsync

import com.lorrenia.framework.smgateway.chat.SeatProtos
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongMsg

class IncrSyncRoomSeatSong(data: ByteArray) : IncrSyncData<SeatProtos.SeatSongMsg?>(data) {

    var seatSongMsg: SeatSongMsg? = null

    override fun parseData(bs: ByteArray?): SeatProtos.SeatSongMsg {
        return SeatProtos.SeatSongMsg.parseFrom(bs)
    }

    override fun handleIncrSyncData(roomSong: SeatProtos.SeatSongMsg?) {
        // A null message leaves seatSongMsg unchanged.
        if (roomSong == null) {
            return
        }
        SeatSongMsg().apply {
            this.opUid = roomSong.opUid
            // The operation is stored as the enum's ordinal, so its meaning depends on the
            // declaration order in the proto enum.
            this.op = roomSong.op.ordinal
            this.seatSongItem = SeatSongItem().parseProto(roomSong.item)
        }.also { seatSongMsg = it }
    }

}
