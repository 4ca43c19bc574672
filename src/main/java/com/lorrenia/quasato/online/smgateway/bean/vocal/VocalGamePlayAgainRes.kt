/*
 * Decodes a play-again reply as a CharProto.FlaggedDetailMessage. Its count is read as the new
 * roomId, widened to Long, and its isEnabled flag as isOwner, while detail serves as the base
 * response.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalGamePlayAgainRes(bs: ByteArray): SMGatewayResponse<CharProto.FlaggedDetailMessage>(bs) {

    @JvmField
    var roomId: Long = 0

    @JvmField
    var isOwner: Boolean = false

    override fun parseData(bs: ByteArray): CharProto.FlaggedDetailMessage {
        return CharProto.FlaggedDetailMessage.parseFrom(bs)
    }

    override fun handleResponseData(r: CharProto.FlaggedDetailMessage?) {
        // A null message leaves roomId at 0 and isOwner false.
        if (r != null) {
            roomId = r.count.toLong()
            isOwner = r.isEnabled
        }
    }

    override fun getBaseResponse(r: CharProto.FlaggedDetailMessage?): CharProto.Header3? {
        return r?.detail
    }

    override fun toString(): String {
        return "${super.toString()}" + "VocalGamePlayAgainRes(roomId=$roomId, isOwner=$isOwner)"
    }

}
