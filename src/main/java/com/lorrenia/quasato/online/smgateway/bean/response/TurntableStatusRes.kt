/*
 * Decodes a status reply as CharProto.Envelope and returns its base field as the Header3. It
 * converts the detail field into a TurntableStatus, which it holds in turntableStatus.
 */
package com.lorrenia.quasato.online.smgateway.bean.response

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.turntable.TurntableStatus

class TurntableStatusRes(data: ByteArray?) : SMGatewayResponse<CharProto.Envelope>(data) {
    var turntableStatus: TurntableStatus? = null
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(data: ByteArray?): CharProto.Envelope {
        return CharProto.Envelope.parseFrom(data)
    }

    /**
     * A null response or null detail leaves turntableStatus unchanged. It stays null until a reply
     * with detail is handled.
     */
    override fun handleResponseData(response: CharProto.Envelope?) {
        val detail = response?.detail
        detail?.run {
            turntableStatus = TurntableStatus().parseProto(this)
        }
    }

    override fun getBaseResponse(response: CharProto.Envelope): CharProto.Header3 {
        return response.base
    }
}
