/*
 * Client for the room gateway with service type 1, built on the request plumbing of
 * BaseRoomGateway. Chat-style notices go through sendCommonMessage with a numeric type, a text
 * payload, a 0L/user-id/timestamp slot and the current stage name as sender. PK operations build a
 * string map and pass it with a method name to commonMethodRequest. Joining a room is wrapped in
 * an RxJava Observable whose handler stores the returned token in roomToken, which requestPkStatus
 * later sends as its label, so status requests carry the token of the latest successful join.
 */
package com.lorrenia.quasato.online.smgateway.base

import com.lorrenia.config.AppConfig
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.general.bean.UserHorseBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.commonmsg.CommonMessage
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers

class SMGatewayClient : BaseRoomGateway() {

    /**
     * Fixed service type reported to the base gateway class.
     */
    override fun getServiceType() = 1

    // The first argument of sendCommonMessage is the common message type
    fun sendLiveStart(sendListener: ResponseHandler<*>) {
        // The stage name is passed both as payload and as sender, and the target/timestamp slot is
        // left at 0L.
        sendCommonMessage(3, UserManager.stageName, 0L, UserManager.stageName, sendListener)
    }

    fun sendLiveEnd(sendListener: ResponseHandler<*>) {
        sendCommonMessage(4, UserManager.stageName, 0L, UserManager.stageName, sendListener)
    }

    fun sendStatus(sendListener: ResponseHandler<*>, status: Int) {
        // The status integer is sent as decimal text; for example, status 5 becomes the payload
        // "5".
        sendCommonMessage(2, status.toString(), 0L, UserManager.stageName, sendListener)
    }

    fun sendMessageWithTime(sendListener: ResponseHandler<*>, msg: String, timestamp: Long) {
        // Unlike the other senders, the third slot carries the caller's timestamp rather than 0L
        // or a user id.
        sendCommonMessage(11, msg, timestamp, UserManager.stageName, sendListener)
    }

    fun sendLiveExit(liveExitInfo: String, sendListener: ResponseHandler<*>) {
        sendCommonMessage(1, liveExitInfo, 0L, UserManager.stageName, sendListener)
    }

    fun sendToUser(toUserId: String, message: String, listener: ResponseHandler<*>?) {
        // The target user id arrives as a string and is converted by StringUtils.toLong before
        // going into the third slot; listener may be null here.
        sendCommonMessage(6, message, StringUtils.toLong(toUserId), UserManager.stageName, listener)
    }

    fun sendHorse(data: UserHorseBean.UserHorseData?, sendListener: ResponseHandler<*>) {
        // Null data sends nothing, and the listener is never called.
        data ?: return
        // This mutates the caller's bean: nick and portrait are overwritten with the current
        // user's values before serialising to JSON.
        data.nick = UserManager.stageName
        // The !! assertion throws if there is no current user ID, so nothing is sent in that case.
        data.portrait = UserInfo.getUserProfileByUID(java.lang.Long.valueOf(UserManager.getCurrentUserID()!!))
        sendCommonMessage(8, JsonUtils.toJson(data), 0L, UserManager.stageName, sendListener)
    }

    fun sendUserNotice(uid: Long, sendListener: ResponseHandler<*>) {
        // The payload is empty; the user id to notify travels in the third slot.
        sendCommonMessage(7, "", uid, UserManager.stageName, sendListener)
    }

    fun sendMessage(bean: CommonMessage?, listener: ResponseHandler<*>?) {
        // A null bean is dropped silently, as in sendHorse, without calling the listener.
        bean ?: return
        sendCommonMessage(9, JsonUtils.toJson(bean), 0L, UserManager.stageName, listener)
    }

    fun applyPk(fromRoomId: Long, fromUid: Long, toRoomId: Long, toUid: Long, roomType: Int, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        // Every value is stringified before it goes into the map, since the parameter map is typed
        // String to String.
        param["fromRoomId"] = fromRoomId.toString()
        param["fromUid"] = fromUid.toString()
        param["toRoomId"] = toRoomId.toString()
        param["toUid"] = toUid.toString()
        // roomType is sent under the key pkType, not roomType.
        param["pkType"] = roomType.toString()
        // The method name selects the operation; the PK calls below follow the same
        // map-then-commonMethodRequest pattern.
        commonMethodRequest("live_pk_apply", param, sendListener)
    }

    fun acceptPk(pkId: String, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        param["pkId"] = pkId
        commonMethodRequest("live_pk_accept", param, sendListener)
    }

    fun confirmPk(pkId: String, pointType: String, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        param["pkId"] = pkId
        // pointType is sent under the key point.
        param["point"] = pointType
        commonMethodRequest("live_pk_confirm", param, sendListener)
    }

    fun startPkAction(pkId: String, pointType: String, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        param["pkId"] = pkId
        param["point"] = pointType
        commonMethodRequest("live_pk_action_start", param, sendListener)
    }

    fun fetchPkStatus(roomId: Long, sendListener: ResponseHandler<*>) {
        // Unlike the other PK calls, status goes through a dedicated protobuf request rather than
        // commonMethodRequest.
        requestPkStatus(roomId, sendListener)
    }

    fun stopPkAction(pkId: String, roomId: Long, uid: Long, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        param["pkId"] = pkId
        param["roomId"] = roomId.toString()
        param["uid"] = uid.toString()
        commonMethodRequest("live_pk_action_stop", param, sendListener)
    }

    fun stopPkPunish(pkId: String, roomId: Long, uid: Long, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        param["pkId"] = pkId
        param["roomId"] = roomId.toString()
        param["uid"] = uid.toString()
        commonMethodRequest("live_pk_punish_stop", param, sendListener)
    }

    fun reportPkError(pkId: String, fromRoomId: Long, toRoomId: Long, errorCode: Int,
                      errorSource: String, attachInfo: String, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        param["pkId"] = pkId
        param["fromRoomId"] = fromRoomId.toString()
        param["toRoomId"] = toRoomId.toString()
        param["errorCode"] = errorCode.toString()
        // errorSource is sent under the key errorPoint.
        param["errorPoint"] = errorSource
        param["attachInfo"] = attachInfo
        commonMethodRequest("live_pk_error", param, sendListener)
    }

    /**
     * roomId is nullable in the signature but asserted non-null below, so a null throws
     * NullPointerException before anything is built or sent.
     */
    protected fun requestPkStatus(roomId: Long?, sendListener: ResponseHandler<*>) {
        // The label is the token saved by the last successful join, and the timestamp field
        // carries the room id.
        val request = CharMessages.ClientInfo.newBuilder()
                .setInfo(buildHeader())
                .setLabel(roomToken)
                .setTimestamp(roomId!!)
                .build()

        // The log map mirrors the request fields for logRequest; capacity 3 matches its three
        // entries.
        val bodyLog: MutableMap<String, Any?> = HashMap(3)
        bodyLog["roomType"] = request.info.roomType
        // The token is logged under the key ktvToken.
        bodyLog["ktvToken"] = roomToken
        bodyLog["roomId"] = roomId
        logRequest("pkStatusMethodRequest", bodyLog)
        // 33554710: gateway command for the PK status request
        sendRequest(request, 33554710, sendListener)
    }

    fun setSei(caller: String, seiInfo: String, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        param["caller"] = caller
        param["sei_info"] = seiInfo
        commonMethodRequest("live_set_sei", param, sendListener)
    }

    fun cancelPk(pkId: String, roomId: Long, uid: Long, sendListener: ResponseHandler<*>) {
        val param: MutableMap<String, String> = HashMap()
        param["pkId"] = pkId
        param["roomId"] = roomId.toString()
        param["uid"] = uid.toString()
        commonMethodRequest("live_pk_cancel", param, sendListener)
    }

    /**
     * The Observable is cold: nothing is sent until subscription, and each subscription sends a
     * new join request. Only emissions are moved to the main thread; subscribe itself runs on
     * whichever thread subscribes.
     */
    fun joinLiveRoom(roomId: Long, name: String?, nickName: String?, originRoomId: Long?): Observable<JoinRoomRes> {
        LogUtils.warn("SMGateway", "joinLiveRoom")
        return Observable.create(JoinRoomSubscriber(roomId, name, nickName, originRoomId))
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is an inner class so the response handler can write the outer client's roomToken.
     */
    private inner class JoinRoomSubscriber(
        private val roomId: Long,
        private val name: String?,
        private val nickName: String?,
        private val originRoomId: Long?) : ObservableOnSubscribe<JoinRoomRes> {
        override fun subscribe(emitter: ObservableEmitter<JoinRoomRes>) {
            // seq takes the room id and updatedAt the origin room id, or 0L when null. name and
            // avatar take name and nickName through nullToEmpty, nickname takes the device
            // channel, cover the app name and bio the literal "android".
            val request = CharMessages.AccountRecord.newBuilder()
                    .setHeader(buildHeader())
                    .setSeq(roomId)
                    .setName(nullToEmpty(name))
                    .setAvatar(nullToEmpty(nickName))

                    .setNickname(DeviceUtils2.getChannel())
                    .setCover(AppConfig.getAppName())
                    .setBio("android")
                    .setUpdatedAt(originRoomId ?: 0L)
                    .build()

            val handler = object : ResponseHandler<JoinRoomRes>() {
                override fun onResponse(result: JoinRoomRes) {
                    // Disposed subscribers get nothing, and the token is not stored either,
                    // because the store sits inside this check.
                    if (!emitter.isDisposed) {
                        // The token is stored before onNext, so downstream code reacting to the
                        // result already sees it in roomToken.
                        roomToken = result.token
                        emitter.onNext(result)
                        emitter.onComplete()
                    }
                }

                override fun onError(errCode: Int, msg: String) {
                    if (!emitter.isDisposed) {
                        // Gateway failures become a GatewayError, so subscribers can read errCode
                        // and errMsg from the throwable.
                        emitter.onError(GatewayError(errCode, msg))
                    }
                }
            }
            val bodyLog: MutableMap<String, Any?> = HashMap()
            bodyLog["roomType"] = request.header.roomType
            bodyLog["roomId"] = roomId
            // originRoomId is logged with the same 0L default as the request, and a null nickName
            // is logged as an empty string.
            bodyLog["originRoomId"] = originRoomId ?: 0L
            bodyLog["nickName"] = nickName ?: ""
            logRequest("joinRoom", bodyLog)
            // 33554689: gateway command for joining a room
            sendRequest(request, 33554689, handler)
        }
    }
}
