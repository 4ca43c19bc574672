/*
 * Handles PK notifications for the receiving side. Type 1 invitations split two ways: pkType 1
 * requests pass through a one-at-a-time queue, and each shown request waits until the accept call
 * in removeUserName settles it, while other pkTypes are deduplicated by id and counted per type.
 * Other notice types forward to the role listener and move the stream view through sdkApi. The
 * inner PkWindowCallback, exposed as sdk, receives stream events and joins the PK only after both
 * the start and ready events have arrived, in either order.
 */
package com.lorrenia.livelib.room.pk

import android.text.TextUtils
import com.lorrenia.common.utils.EventTracker
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.pk.event.PkEmptyEvent
import com.lorrenia.livelib.room.sdk.LiveStreamController
import com.lorrenia.livelib.room.sdk.PublishListener
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.online.smgateway.bean.response.CommonRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
import java.util.Collections
import java.util.LinkedList
import java.util.Queue
import java.util.WeakHashMap

class PkReceiveRole(listener: PkNotifyListener?, streamController: LiveStreamController?) :
    PkApiRole(listener, streamController), PkRoleContract {
    /**
     * Set when the window closes while the PK is still waiting; the next error notice consumes it,
     * so the extra error track is sent only once.
     */
    private var needsErrorReport = false
    /**
     * Counts distinct pkIds for pkType 2 and for all other non-1 pkTypes respectively; read
     * through getUserState and reset by removeUserId or onPunishStart.
     */
    private var typeTwoCount = 0
    private var typeOneCount = 0
    private val roleTag = "LivePKReceiveRole"
    /**
     * Together with currentRequest and pendingRequests, this forms a serial queue for pkType 1
     * requests: at most one is shown at a time, and later ones wait in arrival order.
     */
    private var requestInProgress = false
    private val pendingRequests: Queue<PkNotifyBean> = LinkedList<PkNotifyBean>()
    private var currentRequest: PkNotifyBean? = null
    /**
     * Backed by a WeakHashMap, so an id can drop out of this set once no other strong reference to
     * that string remains.
     */
    private val ignoredPkIds: MutableSet<String> = Collections.newSetFromMap(WeakHashMap<String, Boolean>())
    private val typeOnePkIds: MutableSet<String> = LinkedHashSet()
    private val typeTwoPkIds: MutableSet<String> = LinkedHashSet()
    /**
     * Handshake flags: whichever of the start and ready events arrives second triggers
     * onJoinPkReady; onPkEnd resets both.
     */
    private var startReceived = false
    private var readyReceived = false
    private var pkWindowCallback: PublishListener? = PkWindowCallback()

    override fun onPkStatusChanged(notifyMsg: PkNotifyBean) {
        super.onPkStatusChanged(notifyMsg)
        when (notifyMsg.type) {
            1 -> {
                if (DeviceUtils2.isUnsupportedDevice()) {
                    return
                }
                val live2: LiveModel? = LiveRoomState.instance.liveModel
                // When the room has turned off receiving PKs, only pkType 1 invitations still get
                // through.
                if (live2 != null && !live2.isReceviePk && notifyMsg.pkType != 1) {
                    return
                }
                // 非1类型的PK要检查重复
                if (notifyMsg.pkType != 1) {
                    // pkType 2 uses its own set and counter, and every other non-1 pkType shares
                    // the type-one pair; for example, two notices with pkType 3 and the same pkId
                    // raise typeOneCount only once.
                    if (notifyMsg.pkType == 2) {
                        if (typeTwoPkIds.contains(notifyMsg.pkId)) {
                            return
                        }
                        typeTwoCount++
                        val cc = typeTwoCount
                        typeTwoPkIds.add(notifyMsg.pkId)
                    } else {
                        if (typeOnePkIds.contains(notifyMsg.pkId)) {
                            return
                        }
                        typeOneCount++
                        val h = typeOneCount
                        typeOnePkIds.add(notifyMsg.pkId)
                    }
                    roleListener?.onUpdate(notifyMsg)
                } else {
                    // Repeats of the request already on screen are dropped here; repeats of queued
                    // ones are dropped in enqueueRequest.
                    if (isCurrentRequest(notifyMsg)) {
                        return
                    }
                    EventTracker.track("publish", "PKRecvRole_PK_REQ_NOTIFY", "uid=" + notifyMsg.inviteUserId)
                    // Example: with nothing pending, request A is shown at once; B arriving while
                    // A is shown is queued, and a second B is dropped.
                    if (pendingRequests.size <= 0 && !requestInProgress) {
                        startRequest(notifyMsg)
                    } else {
                        enqueueRequest(notifyMsg)
                    }
                }
            }
            2 -> {
                EventTracker.track("publish", "PKRecvRole_PK_NOTIFY_PK_NOTIFY", "uid=" + notifyMsg.inviteUserId)
                roleListener?.onReject(notifyMsg)
            }
            3 -> {
                EventTracker.track("publish", "PKRecvRole_PK_PREPARE_NOTIFY", "uid=" + notifyMsg.inviteUserId)
                roleListener?.onCancel(notifyMsg)
                sdkApi?.seekTo(notifyMsg.inviteUserId, true, PkManager.instance.isLiveSwitchOn)
            }
            8 -> {
                // Same filter the base class applies to type 9: an end notice is handled only if
                // either id is empty or both match.
                if (TextUtils.isEmpty(PkManager.instance.pkId) || TextUtils.isEmpty(notifyMsg.pkId) || notifyMsg.pkId == PkManager.instance.pkId) {
                    if (!PkManager.instance.isPkFinished && notifyMsg.stopType == 1) {
                        ToastUtils.show(R.string.live_pk_broadcaster_exited)
                    }
                    EventTracker.track("publish", "PKRecvRole_PK_END_NOTIFY", "uid=" + notifyMsg.inviteUserId)
                    // The invite user id is read before onFinish runs, so setPosition gets the
                    // value as it stood when the notice arrived.
                    val uid = PkManager.instance.getInviteUserId()
                    roleListener?.onFinish(notifyMsg)
                    sdkApi?.setPosition(uid)
                }
            }
            else -> {}
        }
    }

    override fun handleErrorNotify(notifyMsg: PkNotifyBean) {
        AppLogger.log("live_pk", "LivePKReceiveRole onException: " + notifyMsg.toString())
        // The flag is cleared before tracking; which of the two codes is tracked depends on
        // whether both user states equal 1.
        if (needsErrorReport) {
            needsErrorReport = false
            if (notifyMsg.inviteUserState == 1 && notifyMsg.beinviteUserState == 1) {
                PkManager.instance.trackPkError("104007013", roleTag)
            } else {
                PkManager.instance.trackPkError("104007018", roleTag)
            }
        }
        if (PkManager.instance.isPkActive) {
            if (notifyMsg.errorCode == 101001) {
                ToastUtils.show(R.string.live_pk_broadcaster_exited)
            } else if ("from" == notifyMsg.errPoint) {
                ToastUtils.show(R.string.live_pk_broadcaster_exited)
            }
        }
        sdkApi?.setPosition(PkManager.instance.getInviteUserId())
        roleListener?.onException(LivePkException(notifyMsg.errorCode, notifyMsg))
    }

    private fun isCurrentRequest(bean: PkNotifyBean): Boolean {
        return currentRequest != null && bean.pkId == currentRequest?.pkId
    }

    private fun enqueueRequest(bean: PkNotifyBean) {
        val it = pendingRequests.iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (next.pkId == bean.pkId) {
                return
            }
        }
        pendingRequests.offer(bean)
    }

    /**
     * Advances the queue after a request is settled. Ids found in ignoredPkIds are removed from
     * that set and skipped by recursing, so the recursion depth is at most the queue length. An
     * empty queue clears the in-progress state, so the next request is shown at once.
     */
    private fun processNextRequest() {
        if (pendingRequests.size > 0) {
            val bean = pendingRequests.poll()
            val pkId = bean.pkId
            if (ignoredPkIds.size > 0 && ignoredPkIds.contains(pkId)) {
                ignoredPkIds.remove(pkId)
                processNextRequest()
            } else {
                startRequest(bean)
            }
        } else {
            requestInProgress = false
            currentRequest = null
        }
    }

    private fun startRequest(notifyMsg: PkNotifyBean) {
        currentRequest = notifyMsg
        requestInProgress = true
        roleListener?.onUpdate(notifyMsg)
    }

    fun clearQueues() {
        pendingRequests.clear()
        ignoredPkIds.clear()
    }

    /**
     * Sends the accept call; the queue state changes only inside the response handlers, which run
     * after this method returns.
     */
    override fun removeUserName(pkId: String) {
        LogUtils.warn("send_pk_accept_response", "pkid:$pkId")
        RoomTaskHolder.getTaskConfig()?.acceptPk(pkId, object : ResponseHandler<CommonRes?>() {
            override fun onResponse(res: CommonRes?) {
                LogUtils.warn("send_pk_accept_response", res?.retCode.toString())
                // A successful accept drops all queued and ignored requests and frees the queue
                // for the next invitation.
                clearQueues()
                requestInProgress = false
                currentRequest = null
            }

            override fun onError(i: Int, s: String?) {
                LogUtils.warn("send_pk_accept_response_error", i.toString())
                when (i) {
                    102012, 102013, 102014 -> {
                        ToastUtils.show(ResourceUtils.getString(R.string.live_pk_invitation_expired))
                    }
                    102016 -> {
                        ToastUtils.show(R.string.live_pk_broadcaster_pking)
                    }
                    else -> {}
                }
                // Whatever the error code, the next queued request is shown; only the listed codes
                // show a toast first.
                processNextRequest()
            }
        })
    }

    /**
     * Sends the start request with PkManager's current pkId and this role's "to" target type.
     */
    private fun onJoinPkReady() {
        roleListener?.onReady()
        sendStartPk(PkManager.instance.pkId)
    }

    override fun onPkEnd() {
        readyReceived = false
        startReceived = readyReceived
        currentRequest = null
    }

    /**
     * After this, sdk returns null and the listener and stream controller in the parent classes
     * are null, so later events are ignored; the cleared sets let a pkId that was already seen
     * count again.
     */
    override fun onPunishStart() {
        super.onPunishStart()
        pkWindowCallback = null
        typeTwoPkIds.clear()
        typeOnePkIds.clear()
        typeTwoCount = 0
        typeOneCount = 0
    }

    override fun getUserState(i: Int): Int {
        return if (i == 2) typeTwoCount else typeOneCount
    }

    /**
     * Resets only the counter, not the id set, so an already seen pkId is still dropped; a
     * PkEmptyEvent is emitted on every call.
     */
    override fun removeUserId(i: Int) {
        if (i == 2) {
            typeTwoCount = 0
        } else {
            typeOneCount = 0
        }
        CacheManager.instance.emit(PkEmptyEvent())
    }

    override val sdk: PublishListener? get() {
        return pkWindowCallback
    }

    override val targetType: String
        get() = "to"

    inner class PkWindowCallback : PublishListener {
        override fun onError(code: Int, uid: Long, fromTag: String) {
            LogUtils.warn("send_pk_receive_ttt_onPkErrorNotify", "error:$code")
            EventTracker.track("publish", "PKReceiveRole_PK_onPkErrorNotify", "error=$code", "uid=$uid", "fromTag=$fromTag")
            val instance = PkManager.instance
            sdkApi?.setPosition(instance.getInviteUserId())
            val errorCode = "103001_$code"
            instance.stats?.errorCode = errorCode
            instance.logPk(message = "receiveRole:onPkErrorNotify:{errorCode$errorCode}")
            instance.sendPkError(102002, uid, attachInfo = "sdkErrorCode:$code,fromTag:$fromTag")
            instance.trackPkError("104007014", "errorCode:$code,fromTag:$fromTag")
        }

        override fun onStop() {
            LogUtils.warn("send_pk_recive_ttt_onPKWindowRemoveNotify", "onPKWindowRemoveNotify")
            PkManager.instance.logPk(message = "receiveRole:onPKWindowRemoveNotify")
            val instance = PkManager.instance
            instance.stats?.markEnd()
            // Reports the close as an error only while the PK is still waiting, and arms
            // needsErrorReport so the next error notice is tracked once more.
            if (instance.isPkWaiting) {
                val pkId = PkManager.instance.pkId
                instance.sendPkError(
                    102001,
                    PkManager.instance.getInviteUserId(),
                    pkId,
                    PkManager.instance.getBeinviteLiveId(),
                    PkManager.instance.getInviteLiveId()
                )
                needsErrorReport = true
            }
            if (PkManager.instance.isPkActive && !PkManager.instance.isPkFinished) {
                ToastUtils.show(R.string.live_pk_broadcaster_exited)
            }
            roleListener?.onEnd()
        }

        override fun onUpdate(sendUid: Long, receiveUid: Long) {
            LogUtils.warn("send_pk_receive_ttt_onPkStartNotify", "seeUid:$sendUid,receiveUid:$receiveUid")
            PkManager.instance.logPk(message = "receiveRole:onPkStartNotify{sendUid:$sendUid,receiveUid:$receiveUid}")
            // Start event: if the ready event already came, join now; otherwise record the start
            // and wait for the ready refresh.
            if (readyReceived) {
                onJoinPkReady()
                PkManager.instance.logPk(message = "receiveRole:joinPkSuccess from onPkStartNotify")
            } else {
                startReceived = true
            }
        }

        override fun onProgress(sendUid: Long, receiveUid: Long) {
            LogUtils.warn("send_pk_receive_ttt_onPkReadyNotify", "seeUid:$sendUid,receiveUid:$receiveUid")
            PkManager.instance.logPk(message = "receiveRole:onPkReadyNotify{sendUid:$sendUid,receiveUid:$receiveUid}")
            // The ready flag is set only when the listener calls refresh, so if it never does, or
            // the listener is null after onPunishStart, no join happens.
            roleListener?.onStatusChanged(object : PkRefreshListener {
                override fun refresh() {
                    if (startReceived) {
                        onJoinPkReady()
                        PkManager.instance.logPk(message = "receiveRole:joinPkSuccess from consumerAfter")
                    } else {
                        readyReceived = true
                    }
                }
            })
        }

    }

}
