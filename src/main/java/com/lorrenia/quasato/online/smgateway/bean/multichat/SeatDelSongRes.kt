/*
 * Parses a reply into CharProto.WrapperResponse and returns its payload field as the Header3. Only
 * code in the same module can build one, through the internal constructor.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class SeatDelSongRes internal constructor(data: ByteArray?) :
    SMGatewayResponse<CharProto.WrapperResponse?>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray?): CharProto.WrapperResponse {
        return CharProto.WrapperResponse.parseFrom(data)
    }

    override fun handleResponseData(response: CharProto.WrapperResponse?) {}

    /**
     * A null response yields a null header instead of throwing.
     */
    override fun getBaseResponse(response: CharProto.WrapperResponse?): CharProto.Header3? {
        return response?.payload
    }

}
