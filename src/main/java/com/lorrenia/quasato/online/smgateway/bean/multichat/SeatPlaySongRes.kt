/*
 * Parses a play-song reply as CharProto.InfoWrapper and returns its info field as the Header3.
 * handleResponseData stores nothing from the body.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class SeatPlaySongRes internal constructor(data: ByteArray?) :
    SMGatewayResponse<CharProto.InfoWrapper?>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray?): CharProto.InfoWrapper {
        return CharProto.InfoWrapper.parseFrom(data)
    }

    override fun handleResponseData(response: CharProto.InfoWrapper?) {}

    /**
     * The ?. operator returns null for a null response rather than throwing.
     */
    override fun getBaseResponse(response: CharProto.InfoWrapper?): CharProto.Header3? {
        return response?.info
    }

}
