/*
 * Decodes the join reply as CharProto.ItemRef and returns its base field as the Header3. Nothing
 * else in the body is kept.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto

class JoinTurntableRes(data: ByteArray?) : SMGatewayResponse<CharProto.ItemRef>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray): CharProto.ItemRef {
        return CharProto.ItemRef.parseFrom(data)
    }

    @Throws(InvalidProtocolBufferException::class)
    override fun handleResponseData(response: CharProto.ItemRef) {
        //no-op
    }

    override fun getBaseResponse(response: CharProto.ItemRef): CharProto.Header3 {
        return response.base
    }

    /**
     * The label follows the superclass text with no separator.
     */
    override fun toString(): String {
        return super.toString() + "KTVSeatTurntableJoinResponse{}"
    }
}
