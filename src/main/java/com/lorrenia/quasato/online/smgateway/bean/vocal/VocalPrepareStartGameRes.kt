/*
 * Parses the start-game response into a CharMessages.DeleteRequest. The constructor forwards the
 * bytes to SMGatewayResponse, parseData decodes them with protobuf, and getBaseResponse returns
 * the header, or null when there is no message. handleResponseData has an empty body, so the
 * header is the only part used.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalPrepareStartGameRes @Throws(InvalidProtocolBufferException::class) constructor(byte : ByteArray) : SMGatewayResponse<CharMessages.DeleteRequest>(byte) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(byteData: ByteArray): CharMessages.DeleteRequest {
        val parseData = CharMessages.DeleteRequest.parseFrom(byteData)
        return parseData
    }

    override fun getBaseResponse(data: CharMessages.DeleteRequest?): CharProto.Header3? {
        return data?.header
    }

    override fun handleResponseData(data: CharMessages.DeleteRequest?) {
    }
}
