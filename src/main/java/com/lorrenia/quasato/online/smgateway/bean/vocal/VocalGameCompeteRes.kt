/*
 * Decodes a compete response as a CharProto.ItemCount and keeps its count in result, which stays 0
 * when the message is null. The message's header is returned as the base response.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalGameCompeteRes(bs: ByteArray) : SMGatewayResponse<CharProto.ItemCount>(bs) {

    var result: Int = 0

    override fun parseData(bs: ByteArray): CharProto.ItemCount {
        return CharProto.ItemCount.parseFrom(bs)
    }

    override fun handleResponseData(r: CharProto.ItemCount?) {
        result = r?.count ?: 0
    }

    override fun getBaseResponse(r: CharProto.ItemCount?): CharProto.Header3? {
        return r?.header
    }
}
