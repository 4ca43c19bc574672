/*
 * Decodes the leave-room reply as a CharProto.DetailWrapperMessage. It keeps no fields of its own
 * and handleResponseData does nothing, so the only part of the message it exposes is the detail
 * header returned from getBaseResponse.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

/**
 * 离开房间
 */
class VocalGameLeaveRoomRes(bs: ByteArray): SMGatewayResponse<CharProto.DetailWrapperMessage>(bs) {
    override fun parseData(bs: ByteArray): CharProto.DetailWrapperMessage {
        return CharProto.DetailWrapperMessage.parseFrom(bs)
    }

    override fun handleResponseData(r: CharProto.DetailWrapperMessage?) {

    }

    override fun getBaseResponse(r: CharProto.DetailWrapperMessage?): CharProto.Header3? {
        return r?.detail
    }
}
