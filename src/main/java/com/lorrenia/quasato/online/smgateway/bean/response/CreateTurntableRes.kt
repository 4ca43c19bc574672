/*
 * Decodes the create reply as CharProto.ChatConfig and returns its config field as the Header3.
 * The rest of the body is dropped, and toString adds a fixed label to the superclass output.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto

class CreateTurntableRes(data: ByteArray?) : SMGatewayResponse<CharProto.ChatConfig>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray): CharProto.ChatConfig {
        return CharProto.ChatConfig.parseFrom(data)
    }

    @Throws(InvalidProtocolBufferException::class)
    override fun handleResponseData(response: CharProto.ChatConfig) {

    }

    override fun getBaseResponse(response: CharProto.ChatConfig): CharProto.Header3 {
        return response.config
    }

    /**
     * The result is the superclass string followed directly by KTVSeatTurntableCreateResponse{},
     * with no separator.
     */
    override fun toString(): String {
        return super.toString() + "KTVSeatTurntableCreateResponse{}"
    }
}
