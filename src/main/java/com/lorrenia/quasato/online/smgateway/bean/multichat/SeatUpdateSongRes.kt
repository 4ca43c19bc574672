/*
 * Parses an update-song reply as CharProto.Envelope2 and returns its base field as the Header3.
 * The empty handleResponseData keeps none of the body.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class SeatUpdateSongRes internal constructor(data: ByteArray?) :
    SMGatewayResponse<CharProto.Envelope2?>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray?): CharProto.Envelope2 {
        return CharProto.Envelope2.parseFrom(data)
    }

    override fun handleResponseData(response: CharProto.Envelope2?) {

    }

    /**
     * Returns null when the response is null.
     */
    override fun getBaseResponse(response: CharProto.Envelope2?): CharProto.Header3? {
        return response?.base
    }
}
