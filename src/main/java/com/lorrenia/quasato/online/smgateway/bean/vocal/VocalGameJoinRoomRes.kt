/*
 * Decodes the join-room reply as a CharProto.ItemRecord and copies its fields under other names.
 * name becomes roomToken and kind becomes mScoreThreshold. startTime and endTime become the
 * compete and report timeouts, widened to Long. detail becomes the user props, and entries becomes
 * the VocalInfo list.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalGameJoinRoomRes(bs: ByteArray): SMGatewayResponse<CharProto.ItemRecord>(bs) {

    /**
     * 进入房间的token
     */
    var roomToken : String? = null

    var mScoreThreshold : Int = 0

    var competeTimeOut : Long = 0

    var reportTimeOut : Long = 0


    /**
     * 用户信息
     */
    var vocalUser: VocalUserProp? = null


    var vocalInfoList: ArrayList<VocalInfo>? = null






    override fun parseData(bs: ByteArray): CharProto.ItemRecord {
        return CharProto.ItemRecord.parseFrom(bs)
    }

    override fun handleResponseData(r: CharProto.ItemRecord?) {
        r?.apply {
            roomToken = name
            mScoreThreshold = kind
            competeTimeOut = startTime.toLong()
            reportTimeOut = endTime.toLong()
            vocalUser = VocalUserProp.covert(detail)
            // vocalInfoList is created only when entries are present, so a reply with no entries
            // leaves it null rather than an empty list.
            if (!CollectionUtils.isNullOrEmpty(entriesList)){
                vocalInfoList = ArrayList()
                entriesList.forEach { vocalInfoList?.add(VocalInfo.covert(it)) }
            }
        }

    }

    override fun getBaseResponse(r: CharProto.ItemRecord?): CharProto.Header3? {
        return r?.header
    }

    override fun toString(): String {
        // The size prefix shows 0 both for a null list and for an empty one.
        var infoStr = "list size: ${if (CollectionUtils.isNullOrEmpty(vocalInfoList)) 0 else vocalInfoList?.size}\n"
        vocalInfoList?.forEach { infoStr += "${it.toString()}\n" }
        return "VocalGameJoinRoomRes(roomToken=$roomToken,\n vocalUser=$vocalUser,\n vocalInfoList=$infoStr)"
    }

}
