/*
 * Callbacks a PK role uses to report events to its host. Most carry the PkNotifyBean that caused
 * them; onEnd, onTimeout and onReady carry nothing, errors arrive as LivePkException and loaded
 * round status as GetPkStatusRes.
 */
package com.lorrenia.livelib.room.pk

import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.quasato.online.smgateway.bean.response.GetPkStatusRes

interface PkNotifyListener {
    fun onInvite(notifyMsg: PkNotifyBean)
    fun onUpdate(notifyMsg: PkNotifyBean)
    fun onCancel(notifyMsg: PkNotifyBean)
    fun onStart(notifyMsg: PkNotifyBean)
    fun onEnd()
    fun onFinish(notifyMsg: PkNotifyBean)
    fun onRefuse(notifyMsg: PkNotifyBean)
    fun onPunish(notifyMsg: PkNotifyBean)
    fun onException(exception: LivePkException)
    fun onAccept(notifyMsg: PkNotifyBean)
    fun onTimeout()
    fun onReject(notifyMsg: PkNotifyBean)
    fun onStatusLoaded(pkStatus: GetPkStatusRes)
    fun onReady()
    fun onStatusChanged(listener: PkRefreshListener)
}
