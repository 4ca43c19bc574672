/*
 * Decodes a gateway response body as a CharMessages.PutRequest. The constructor passes the raw
 * bytes to SMGatewayResponse, parseData parses them with protobuf, and getBaseResponse returns the
 * message header. handleResponseData is empty, so only the header is read from this response.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalMatchCancelRes @Throws(InvalidProtocolBufferException::class) constructor(byte : ByteArray) : SMGatewayResponse<CharMessages.PutRequest>(byte) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(byteData: ByteArray): CharMessages.PutRequest {
        // parseFrom throws InvalidProtocolBufferException on malformed bytes, which is why both
        // the constructor and this method declare it.
        val parseData = CharMessages.PutRequest.parseFrom(byteData)
        return parseData
    }

    override fun getBaseResponse(data: CharMessages.PutRequest?): CharProto.Header3? {
        return data?.header
    }

    override fun handleResponseData(data: CharMessages.PutRequest?) {
    }
}
