/*
 * Decodes a gateway reply body as CharProto.WrapperRequest and returns its payload field as the
 * shared Header3. handleResponseData is empty, so nothing else from the reply is kept.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class SeatAddSongRes(data: ByteArray?) : SMGatewayResponse<CharProto.WrapperRequest?>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray?): CharProto.WrapperRequest {
        return CharProto.WrapperRequest.parseFrom(data)
    }

    override fun handleResponseData(dataObj: CharProto.WrapperRequest?) {}

    /**
     * The ?. operator returns null for a null message, so callers must handle a missing header.
     */
    override fun getBaseResponse(dataObj: CharProto.WrapperRequest?): CharProto.Header3? {
        return dataObj?.payload
    }
}
