/*
 * Decodes the close reply as CharProto.ChatSetting and uses its setting field as the Header3, not
 * a field named base. handleResponseData keeps nothing, and toString appends a fixed label to the
 * superclass text.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto

/**
 * 关闭转盘返回
 */
class CloseTurntableRes(data: ByteArray?) : SMGatewayResponse<CharProto.ChatSetting>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray): CharProto.ChatSetting {
        return CharProto.ChatSetting.parseFrom(data)
    }

    @Throws(InvalidProtocolBufferException::class)
    override fun handleResponseData(response: CharProto.ChatSetting) {
    }

    /**
     * There is no null check, because the response parameter is non-null.
     */
    override fun getBaseResponse(response: CharProto.ChatSetting): CharProto.Header3 {
        return response.setting
    }

    override fun toString(): String {
        return super.toString() + "KTVSeatTurntableCloseResponse{}"
    }
}
