/*
 * Decodes a gateway reply as CharProto.MetaWrapper and reports its info field as the shared
 * Header3. The internal constructor limits creation to this module.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class SeatAutoPlayRes internal constructor(data: ByteArray?) :
    SMGatewayResponse<CharProto.MetaWrapper?>(data) {
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray?): CharProto.MetaWrapper {
        return CharProto.MetaWrapper.parseFrom(data)
    }

    /**
     * Left empty, so no field of the reply beyond the header is stored.
     */
    override fun handleResponseData(response: CharProto.MetaWrapper?) {}

    override fun getBaseResponse(response: CharProto.MetaWrapper?): CharProto.Header3? {
        return response?.info
    }

}
