/*
 * Decodes the begin reply as CharProto.ItemHandle, returns its base field as the Header3 and adds
 * a fixed label to toString. Unlike the seat classes, these overrides take non-null types, so they
 * read fields without null checks.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto

/**
 * 开始转盘返回
 */
class BeginTurntableRes(data: ByteArray?) : SMGatewayResponse<CharProto.ItemHandle>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray): CharProto.ItemHandle {
        return CharProto.ItemHandle.parseFrom(data)
    }

    @Throws(InvalidProtocolBufferException::class)
    override fun handleResponseData(response: CharProto.ItemHandle) {
        //no-op
    }

    override fun getBaseResponse(response: CharProto.ItemHandle): CharProto.Header3 {
        return response.base
    }

    /**
     * The label follows the superclass string with no separator.
     */
    override fun toString(): String {
        return super.toString() + "KTVSeatTurntableBeginResponse{}"
    }
}
