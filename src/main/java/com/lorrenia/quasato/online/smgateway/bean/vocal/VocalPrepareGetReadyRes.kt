/*
 * Reads the get-ready response as a CharMessages.ListRequest. The SMGatewayResponse base gets the
 * raw bytes, parseData decodes them with protobuf, and getBaseResponse exposes the header, or null
 * when the message is null. handleResponseData does nothing, so the header is all this class
 * keeps.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalPrepareGetReadyRes @Throws(InvalidProtocolBufferException::class) constructor(byte : ByteArray) : SMGatewayResponse<CharMessages.ListRequest>(byte) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(byteData: ByteArray): CharMessages.ListRequest {
        val parseData = CharMessages.ListRequest.parseFrom(byteData)
        return parseData
    }

    override fun getBaseResponse(data: CharMessages.ListRequest?): CharProto.Header3? {
        return data?.header
    }

    override fun handleResponseData(data: CharMessages.ListRequest?) {
    }
}
