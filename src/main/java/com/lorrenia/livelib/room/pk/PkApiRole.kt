/*
 * Adds server calls on top of the shared PK notification dispatch. Each callback hook forwards the
 * PK id, and where given the two score values, to the task config from RoomTaskHolder, paired with
 * a small response handler that mostly just logs the outcome. Subclasses supply targetType, which
 * is sent with the start and confirm requests. The stream controller in sdkApi and the listener
 * from the base class stay in use until onPunishStart clears them; after that, calls made through
 * them are skipped.
 */
package com.lorrenia.livelib.room.pk

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.sdk.LiveStreamController
import com.lorrenia.quasato.online.smgateway.bean.response.CommonRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler

abstract class PkApiRole(listener: PkNotifyListener?, streamController: LiveStreamController?) :
    PkRoleBase(listener), PkRoomCallback {
    /**
     * Becomes null once onPunishStart runs, so every later sdkApi?. call in a subclass does
     * nothing.
     */
    protected var sdkApi: LiveStreamController? = streamController
        private set

    override fun onPkStatusChanged(notifyMsg: PkNotifyBean) {
        // The base class handles types 5, 6, 7 and 9 first; only type 4 is added here.
        super.onPkStatusChanged(notifyMsg)
        when (notifyMsg.type) {
            4 -> roleListener?.onInvite(notifyMsg)
        }
    }

    abstract val targetType: String

    open fun sendStartPk(pkId: String) {
        RoomTaskHolder.getTaskConfig()?.startPkAction(pkId, targetType, StartPkCallback())
    }

    /**
     * A null pkId is sent as an empty string, and nothing is sent when getTaskConfig returns null;
     * the same holds for the three hooks below.
     */
    override fun onPkError(pkId: String?) {
        RoomTaskHolder.getTaskConfig()?.confirmPk(pkId ?: "", targetType, PkConfirmCallback())
    }

    override fun onPkEnded(pkId: String?, first: Long, second: Long) {
        RoomTaskHolder.getTaskConfig()?.stopPkAction(pkId ?: "", first, second, RoundEndCallback())
    }

    override fun onMatchFound(pkId: String?, first: Long, second: Long) {
        RoomTaskHolder.getTaskConfig()?.stopPkPunish(pkId ?: "", first, second, PkEndReceiveCallback())
    }

    override fun onPkStarted(pkId: String?, first: Long, second: Long) {
        RoomTaskHolder.getTaskConfig()?.cancelPk(pkId ?: "", first, second, PkAckCallback())
    }

    override fun onPunishStart() {
        // Clears the listener in PkRoleBase before dropping the stream controller, so neither is
        // reachable afterwards.
        super@PkApiRole.onPunishStart()
        sdkApi = null
    }

    class StartPkCallback : ResponseHandler<CommonRes?>() {
        override fun onResponse(res: CommonRes?) {
            LogUtils.warn("send_pk_start_response", res?.retCode.toString())
            PkManager.instance.logPk(message = "sendStartPkMsg:onSuccess")
        }

        override fun onError(i: Int, s: String?) {
            LogUtils.warn("send_pk_start_response_error", i.toString())
            PkManager.instance.logPk(message = "sendStartPkMsg:onFailed:$i")
        }
    }

    class PkEndReceiveCallback : ResponseHandler<CommonRes?>() {
        override fun onResponse(res: CommonRes?) {
            LogUtils.warn("send_pk_end_receive_response", res?.retCode.toString())
        }

        override fun onError(i: Int, s: String?) {
            LogUtils.warn("send_pk_end_receive_response_error", i.toString())
            PkManager.instance.logPk(message = "send_pk_end_receive_response_error:$i")
        }
    }

    class RoundEndCallback : ResponseHandler<CommonRes?>() {
        override fun onResponse(res: CommonRes?) {
            LogUtils.warn("send_pk_round_end_response", res?.retCode.toString())
        }

        override fun onError(i: Int, s: String?) {
            LogUtils.warn("send_pk_round_end_response_error", i.toString())
            PkManager.instance.logPk(message = "send_pk_round_end_response_error:$i")
        }
    }

    /**
     * Unlike the other handlers, success here changes shared state by calling
     * PkManager.setPkFinished(true), and the receive role checks isPkFinished before showing its
     * exit toast; failure only shows a network error toast.
     */
    class PkAckCallback : ResponseHandler<CommonRes?>() {
        override fun onResponse(res: CommonRes?) {
            PkManager.instance.setPkFinished(true)
        }

        override fun onError(i: Int, s: String?) {
            ToastUtils.show(R.string.party_feed_network_error)
        }
    }

    class PkConfirmCallback : ResponseHandler<CommonRes?>() {
        override fun onResponse(res: CommonRes?) {
            LogUtils.warn("send_pk_confirm_response", res?.retCode.toString())
        }

        override fun onError(i: Int, s: String?) {
            LogUtils.warn("send_pk_confirm_response_error", i.toString())
            PkManager.instance.logPk(message = "send_pk_confirm_response_error:$i")
        }
    }
}
