/*
 * Parses a song-list reply as CharProto.PairWrapper and takes its header from the base field. The
 * songInfo sub-message becomes a SeatSongInfo holding the play way and an ordered list of
 * SeatSongItem. The result lands in seatSongInfo, which stays null until a reply carrying songInfo
 * is handled.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class SeatGetSongListRes internal constructor(data: ByteArray?) :
    SMGatewayResponse<CharProto.PairWrapper?>(data) {
    var seatSongInfo: SeatSongInfo? = null

    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray?): CharProto.PairWrapper {
        return CharProto.PairWrapper.parseFrom(data)
    }

    override fun handleResponseData(response: CharProto.PairWrapper?) {
        // Without songInfo, seatSongInfo keeps whatever value it held before.
        if (response != null && response.hasSongInfo()) {
            val batch = response.songInfo
            val info = SeatSongInfo()
            info.playWay = batch.playWay
            val list: MutableList<SeatSongItem> = ArrayList()
            // Each proto entry fills a fresh SeatSongItem in the same order, so three entries give
            // a list of three. An empty item list still yields an empty, non-null list.
            batch.itemList.forEach {
                val item = SeatSongItem()
                list.add(item.parseProto(it))
            }
            info.seatSongItems = list
            seatSongInfo = info
        }
    }

    override fun getBaseResponse(response: CharProto.PairWrapper?): CharProto.Header3? {
        return response?.base
    }
}
