/*
 * Decodes the join-room response as a CharMessages.MediaPayload. handleResponseData copies the
 * token, scene id, game type, ready list and user info into fields that callers read after
 * construction, and getBaseResponse returns the header. A null message leaves every field null.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.VCUserReadyInfo
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalPrepareJoinRoomRes @Throws(InvalidProtocolBufferException::class) constructor(byte : ByteArray) : SMGatewayResponse<CharMessages.MediaPayload>(byte) {
    var token : String? = null
    var sceneId : Int? = null
    var userReadyList : ArrayList<VCUserReadyInfo>? = null
    var userInfo : UserInfo? = null
    var gameType : Int? = null
    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(byteData: ByteArray): CharMessages.MediaPayload {
        val parseData = CharMessages.MediaPayload.parseFrom(byteData)
        return parseData
    }

    override fun handleResponseData(data: CharMessages.MediaPayload?) {

        data?.let {
            token = it.token
            sceneId = it.sceneId
            gameType = it.gameType
            // A missing or empty ready list leaves userReadyList null rather than empty, so
            // readers must check for null.
            if (!CollectionUtils2.isNullOrEmpty(it.userReadyInfoList)) {
                // The list is presized to the incoming count. Each entry is converted with
                // VCUserReadyInfo.covert and added in the same order as received.
                userReadyList = ArrayList(it.userReadyInfoList.size)
                it.userReadyInfoList.forEach {
                    userReadyList?.add(VCUserReadyInfo.covert(it))
                }
            }
            // Protobuf getters return a default instance for an unset message field. Checking
            // hasUserInfo first keeps userInfo null instead of holding a blank user.
            if (it.hasUserInfo()) {
                userInfo = UserInfo().parseProto(it.userInfo)
            }
        }
    }

    override fun getBaseResponse(data: CharMessages.MediaPayload?): CharProto.Header3? {
        return data?.header
    }

    /**
     * The base string and this class's fields are joined with no separator between them.
     */
    override fun toString(): String {
        return super.toString() + "VocalPrepareJoinRoomRes(token=$token, sceneId=$sceneId, userReadyList=$userReadyList, userInfo=$userInfo, gameType=$gameType)"
    }


}
