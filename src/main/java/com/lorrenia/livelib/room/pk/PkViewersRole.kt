/*
 * Viewer-side PK role. Status notifies pass through the PkRoleBase handling first and are then
 * mapped to listener calls. Error notifies are wrapped in LivePkException, and a round change
 * loads that round's status from the gateway client, with a bounded retry.
 */
package com.lorrenia.livelib.room.pk

import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.livelib.room.holder2.RoomTaskHolder.GatewayClientManager
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.online.smgateway.bean.response.GetPkStatusRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler

class PkViewersRole(listener: PkNotifyListener): PkRoleBase(listener), PkRoundSource {
    private val maxRetries = 3
    private var retryCount = 0

    /**
     * The base class handles every type first; only types 4 and 8 get extra listener calls here,
     * and any other type gets nothing more.
     */
    override fun onPkStatusChanged(notifyMsg: PkNotifyBean) {
        super.onPkStatusChanged(notifyMsg)
        when(notifyMsg.type) {
            4 -> {
                // Type 4 always fires onStart before onInvite, so listeners see the start first.
                roleListener?.onStart(notifyMsg)
                roleListener?.onInvite(notifyMsg)

            }
            8 -> {
                roleListener?.onFinish(notifyMsg)
            }
        }
    }

    override fun handleErrorNotify(notifyMsg: PkNotifyBean) {
        AppLogger.log("live_pk", "LivePKViewersRole onException: ${notifyMsg.toString()}")
        roleListener?.onException(LivePkException(notifyMsg.errorCode))
    }

    /**
     * If getClient() returns null, no request is sent and the listener gets no callback at all.
     */
    override fun onRoundChanged(roundId: Long) {
        GatewayClientManager.getClient()?.fetchPkStatus(roundId, object: ResponseHandler<GetPkStatusRes>() {
            override fun onResponse(res: GetPkStatusRes?) {
                roleListener?.onStatusLoaded(res!!)
                retryCount = 0
            }

            override fun onError(code: Int, message: String?) {
                // With maxRetries = 3, the first and second failures each send the request again,
                // and the third reports onTimeout, so at most three requests go out. retryCount is
                // cleared on success or timeout so that the next round starts from zero.
                retryCount++
                if (retryCount < maxRetries) {
                    onRoundChanged(roundId)
                } else {
                    retryCount = 0
                    roleListener?.onTimeout()
                }
            }

        })
    }
}
