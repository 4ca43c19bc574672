/*
 * Decodes a progress report reply as a CharProto.DetailPairMessage. The summary part is converted
 * into vocalUser through VocalUserProp.covert, and the detail part is returned as the base
 * response. A null message leaves vocalUser null.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

/**
 * 上报游戏进度 返回[VocalUserProp]
 */
class VocalGameReportRes(bs: ByteArray): SMGatewayResponse<CharProto.DetailPairMessage>(bs) {

    /**
     * 用户信息
     */
    var vocalUser: VocalUserProp? = null

    override fun parseData(bs: ByteArray): CharProto.DetailPairMessage {
        return CharProto.DetailPairMessage.parseFrom(bs)
    }

    override fun handleResponseData(r: CharProto.DetailPairMessage?) {
        r?.apply {
            vocalUser = VocalUserProp.covert(summary)
        }

    }

    override fun getBaseResponse(r: CharProto.DetailPairMessage?): CharProto.Header3? {
        return r?.detail
    }

}
