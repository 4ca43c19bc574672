/*
 * Treats the kick-user response as a CharMessages.GetRequest. The constructor hands the bytes to
 * SMGatewayResponse, parseData decodes them with protobuf, and getBaseResponse gives back the
 * header, or null without a message. handleResponseData is empty, so nothing beyond the header is
 * stored.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalPrepareKickUserRes @Throws(InvalidProtocolBufferException::class) constructor(byte : ByteArray) : SMGatewayResponse<CharMessages.GetRequest>(byte) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(byteData: ByteArray): CharMessages.GetRequest {
        val parseData = CharMessages.GetRequest.parseFrom(byteData)
        return parseData
    }

    override fun getBaseResponse(data: CharMessages.GetRequest?): CharProto.Header3? {
        return data?.header
    }

    override fun handleResponseData(data: CharMessages.GetRequest?) {
    }
}
