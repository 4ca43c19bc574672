/*
 * Dispatches the PK notification types its subclasses share to the role listener, and leaves the
 * other types to subclasses, which call this first and then handle their own.
 */
package com.lorrenia.livelib.room.pk

import android.text.TextUtils
import com.lorrenia.livelib.bean.PkNotifyBean

abstract class PkRoleBase(listener: PkNotifyListener?) : PkStatusListener {
    protected var roleListener: PkNotifyListener? = listener
        private set

    override fun onPkStatusChanged(notifyMsg: PkNotifyBean) {
        when (notifyMsg.type) {
            5 -> {
                roleListener?.onAccept(notifyMsg)
            }
            6 -> {
                roleListener?.onRefuse(notifyMsg)
            }
            7 -> {
                roleListener?.onPunish(notifyMsg)
            }
            9 -> {
                // An error notice for a different PK is ignored unless either id is empty.
                if (TextUtils.isEmpty(PkManager.instance.pkId) || TextUtils.isEmpty(notifyMsg.pkId) || notifyMsg.pkId == PkManager.instance.pkId) {
                    handleErrorNotify(notifyMsg)
                }
            }
        }
    }

    override fun onPkEnd() {}
    /**
     * Once this is cleared, every call made through roleListener?. does nothing.
     */
    override fun onPunishStart() {
        roleListener = null
    }

    abstract fun handleErrorNotify(notifyMsg: PkNotifyBean)
}
