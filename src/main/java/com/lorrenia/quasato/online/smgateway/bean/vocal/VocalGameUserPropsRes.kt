/*
 * Decodes a batch of user props as a CharProto.ItemBatch and converts each item into userVocalList
 * with VocalUserProp.covert, keeping the order of the items. The header is returned as the base
 * response.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalGameUserPropsRes(bs: ByteArray) : SMGatewayResponse<CharProto.ItemBatch>(bs) {

    var userVocalList: ArrayList<VocalUserProp>? = null


    override fun parseData(bs: ByteArray): CharProto.ItemBatch {
        return CharProto.ItemBatch.parseFrom(bs)
    }

    override fun handleResponseData(r: CharProto.ItemBatch?) {
        r?.apply {
            // The list is created only when items exist, so a null message or an empty batch
            // leaves userVocalList null.
            if (!CollectionUtils.isNullOrEmpty(itemsList)){
                userVocalList = ArrayList()
                itemsList.forEach {userVocalList?.add(VocalUserProp.covert(it))}
            }
        }
    }

    override fun getBaseResponse(r: CharProto.ItemBatch?): CharProto.Header3? {
        return r?.header
    }

}
