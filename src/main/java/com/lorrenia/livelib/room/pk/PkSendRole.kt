/*
 * Drives the inviting side of a PK session. Streaming-SDK callbacks (SendRoleListener) and server
 * notifications (PkApiRole overrides) update PkManager, log and track events, and pass outcomes to
 * roleListener. Joining with sendStartPk needs both a ready callback (onProgress) and a start
 * callback (onUpdate), in either order. The pkStarted and pkStartPending flags let whichever
 * arrives second send the join. onPkEnd resets those flags, and onPunishStart drops the SDK
 * listener.
 */
package com.lorrenia.livelib.room.pk

import android.os.Handler
import android.text.TextUtils
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.sdk.LiveStreamController
import com.lorrenia.livelib.room.sdk.PublishListener
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.online.smgateway.bean.response.CommonRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler

class PkSendRole(notifyListener: PkNotifyListener?, sdkApi: LiveStreamController?) : PkApiRole(notifyListener, sdkApi), PkUpdateListener {
    private val logTag = "LivePKSendRole"
    override val targetType: String get() {
        return "from"
    }

    /**
     * Set to null by onPunishStart, after which sdk returns null.
     */
    private var listener: PublishListener? = SendRoleListener()
    override val sdk: PublishListener? get() {
        return listener
    }


    /**
     * Becomes false when a join is sent. It goes back to true on an error notification, a type-8
     * end notification or onPkEnd.
     */
    private var pkEnded = true
    private val handler = Handler()
    private val delayMillis = 5000L


    inner class SendRoleListener : PublishListener {
        override fun onStop() {
            LogUtils.w("send_pk_send_ttt_onPKWindowRemoveNotify", "onPKWindowRemoveNotify")
            PkManager.instance.logPk(message = "sendRole:onPKWindowRemoveNotify")
            val pkManager = PkManager.instance
            val stats: PkTimeTracker? = pkManager.stats
            stats?.markEnd()
            // If the invitee had not yet answered when the stream stopped, this reports error
            // 102001. It also arms pkRequestPending so the next handleErrorNotify records a
            // tracking code.
            if (pkManager.isPkWaiting) {
                val pkId = PkManager.instance.pkId
                pkManager.sendPkError(102001, PkManager.instance.getBeinviteUserId(),
                    pkId, PkManager.instance.getInviteLiveId(), PkManager.instance.getBeinviteLiveId())
                pkRequestPending = true
            }
            // The exit toast shows only for a PK that is running and not yet finished.
            if (PkManager.instance.isPkActive && !PkManager.instance.isPkFinished) {
                ToastUtils.show(R.string.live_pk_broadcaster_exited)
            }
            roleListener?.onEnd()
        }

        override fun onProgress(sendUid: Long, receiveUid: Long) {
            LogUtils.w("send_pk_send_ttt_onPkReadyNotify", "seeUid:$sendUid,receiveUid:$receiveUid")
            PkManager.instance.logPk(message = "sendRole:onPkReadyNotify{sendUid:$sendUid,receiveUid:$receiveUid}")
            // The join waits for refresh, which runs only if roleListener calls it. If onUpdate
            // already set pkStarted, the join goes out now. Otherwise pkStartPending is left for
            // onUpdate to act on.
            roleListener?.onStatusChanged(object : PkRefreshListener {
                override fun refresh() {
                    roleListener?.onReady()
                    if (pkStarted) {
                        sendJoinPkRequest()
                        PkManager.instance.logPk(message = "sendRole:joinPkSuccess from consumerAfter")
                    } else {
                        pkStartPending = true
                    }
                }
            })
        }

        override fun onUpdate(sendUid: Long, receiveUid: Long) {
            LogUtils.w("send_pk_send_ttt_onPkStartNotify", "seeUid:$sendUid,receiveUid:$receiveUid")
            val pkManager = PkManager.instance
            pkManager.logPk(message = "sendRole:onPkStartNotify{sendUid:$sendUid,receiveUid:$receiveUid}")
            // This is the other half of the handshake in onProgress. If refresh has not run yet,
            // this only records that the start has arrived.
            if (pkStartPending) {
                sendJoinPkRequest()
                pkManager.logPk(message = "sendRole:joinPkSuccess from onPkStartNotify")
            } else {
                pkStarted = true

            }
        }

        override fun onError(errorCode: Int, uid: Long, fromTag: String) {
            LogUtils.w("send_pk_send_ttt_onPkErrorNotify", "error:$errorCode")
            LiveActionTracker.INSTANCE.track("publish", "PKSendRole_PK_onPkErrorNotify",
                "error=$errorCode", "uid=$uid", "fromTag=$fromTag")
            val pkManager = PkManager.instance
            // Points the SDK at the invitee's user id, as handleErrorNotify and the type-8 end
            // notification also do.
            sdkApi?.setPosition(pkManager.getBeinviteUserId())

            // For example, SDK error 5 is stored on stats as "103001_5".
            val errorTag = "103001_$errorCode"
            val stats = pkManager.stats
            stats?.errorCode = errorTag
            pkManager.logPk(message = "sendRole:onPkErrorNotify:{errorCode$errorTag}")
            pkManager
                .sendPkError(102002, uid, attachInfo = "sdkErrorCode:$errorCode")
            pkManager.trackPkError("104007014", "errorCode:$errorCode,fromTag:$fromTag")
        }
    }

    private fun sendJoinPkRequest() {
        pkEnded = false
        // Throws if PkManager holds no pkId, so no join is sent without one.
        val pkId = PkManager.instance.pkId?:throw NullPointerException()
        sendStartPk(pkId)
    }

    /**
     * Sends the four times and type through the task config's applyPk, and sends nothing if
     * getTaskConfig() returns null. Only result 102016 and error 102017 show a toast.
     */
    override fun onPkTimeUpdate(time1: Long, time2: Long, time3: Long, time4: Long, type: Int) {
        RoomTaskHolder.getTaskConfig()?.applyPk(time1, time2,
            time3, time4, type, object: ResponseHandler<CommonRes?>() {
            override fun onResponse(res: CommonRes?) {
                LogUtils.w("send_pk_req_response", (res?.retCode).toString())
                if (res?.retCode == 102016) {
                    ToastUtils.show(R.string.live_pk_broadcaster_pking)
                }
            }

            override fun onError(code: Int, message: String?) {
                LogUtils.w("send_pk_req_response_error", "" + code)
                if (code == 102017) {
                    ToastUtils.show(R.string.live_pk_invited_before_tip)
                }
            }

        })
    }


    override fun handleErrorNotify(notifyMsg: PkNotifyBean) {
        AppLogger.log("live_pk", "LivePKSendRole onException: " + notifyMsg.toString())
        // pkRequestPending fires once: it is set only in onStop and cleared here. The tracking
        // code depends on whether both user states equal 1.
        if (pkRequestPending) {
            pkRequestPending = false
            if (notifyMsg.inviteUserState == 1 && notifyMsg.beinviteUserState == 1) {
                PkManager.instance.trackPkError("104007013", logTag)
            } else {
                PkManager.instance.trackPkError("104007018", logTag)
            }
        }
        // The exit toast appears only during an active PK, for error 101001 or an error point of
        // "to".
        if (PkManager.instance.isPkActive) {
            if (notifyMsg.errorCode == 101001) {
                ToastUtils.show(R.string.live_pk_broadcaster_exited)
            } else if (notifyMsg.errPoint=="to") {
                ToastUtils.show(R.string.live_pk_broadcaster_exited)
            }
        }
        LiveActionTracker.INSTANCE.track("publish", "PKSendRole_PK_onException",
            "error=" + notifyMsg.errorCode)
        pkEnded = true
        sdkApi?.setPosition(PkManager.instance.getBeinviteUserId())
        roleListener?.onException(LivePkException(notifyMsg.errorCode, notifyMsg))
    }

    override fun onPkStatusChanged(notifyMsg: PkNotifyBean) {
        // The base class handles the notification first. Then types 2, 3 and 8 are mapped to
        // roleListener callbacks, and any other type does nothing more here.
        super.onPkStatusChanged(notifyMsg)
        when (notifyMsg.type) {
            2 -> {
                LiveActionTracker.INSTANCE.track("publish", "PKSendRole_PK_NOTIFY", "uid=${notifyMsg.beinviteUserId}")
                roleListener?.onReject(notifyMsg)
            }
            3 -> {
                LiveActionTracker.INSTANCE.track("publish", "PKSendRole_PK_PREPARE_NOTIFY", "uid=${notifyMsg.beinviteUserId}")
                roleListener?.onCancel(notifyMsg)
                // Calls seekTo on the SDK with the invitee's id, passing false and the current
                // isLiveSwitchOn value.
                sdkApi?.seekTo(notifyMsg.beinviteUserId,false, PkManager.instance.isLiveSwitchOn)
            }
            8 -> {
                // Skips an end notification for a different PK. This happens only when both ids
                // are non-empty and differ, so a notification with an empty id is still processed.
                if (!TextUtils.isEmpty(PkManager.instance.pkId) && !TextUtils.isEmpty(notifyMsg.pkId) && notifyMsg.pkId != PkManager.instance.pkId) {
                    return
                }
                if (!PkManager.instance.isPkFinished && notifyMsg.stopType == 1) {
                    ToastUtils.show(R.string.live_pk_broadcaster_exited)
                }
                LiveActionTracker.INSTANCE.track("publish", "PKSendRole_PK_END_NOTIFY", "uid=${notifyMsg.beinviteUserId}")
                pkEnded = true
                // The id is read before roleListener.onFinish runs, so setPosition gets the value
                // from before that callback.
                val endUid = PkManager.instance.getBeinviteUserId()
                roleListener?.onFinish(notifyMsg)
                sdkApi?.setPosition(endUid)
            }
        }
    }


    /**
     * The handshake flags between onProgress and onUpdate. pkRequestPending is the one-shot marker
     * set in onStop.
     */
    private var pkStartPending = false
    private var pkRequestPending = false
    private var pkStarted = false
    /**
     * Clears the handshake so the next PK starts from neither callback having arrived.
     * pkRequestPending is not reset here.
     */
    override fun onPkEnd() {
        super.onPkEnd()
        pkEnded = true
        pkStartPending = false
        pkStarted = false
        // Removes anything queued on this role's handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPunishStart() {
        super.onPunishStart()
        listener = null
    }
}
