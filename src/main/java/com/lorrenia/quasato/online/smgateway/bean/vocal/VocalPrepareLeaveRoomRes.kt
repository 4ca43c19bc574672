/*
 * Parses the leave-room response as a CharMessages.UpdateRequest. The raw bytes go up to
 * SMGatewayResponse, parseData decodes them with protobuf, and getBaseResponse returns the message
 * header, or null if the message is null. handleResponseData keeps no fields, leaving the header
 * as the only data read.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalPrepareLeaveRoomRes @Throws(InvalidProtocolBufferException::class) constructor(byte : ByteArray) : SMGatewayResponse<CharMessages.UpdateRequest>(byte) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(byteData: ByteArray): CharMessages.UpdateRequest {
        val parseData = CharMessages.UpdateRequest.parseFrom(byteData)
        return parseData
    }

    override fun getBaseResponse(data: CharMessages.UpdateRequest?): CharProto.Header3? {
        return data?.header
    }

    override fun handleResponseData(data: CharMessages.UpdateRequest?) {
    }
}
