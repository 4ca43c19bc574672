/*
 * Callbacks for PK state changes pushed over the socket, for the start of the punish phase, and
 * for the end of PK.
 */
package com.lorrenia.livelib.room.pk

import com.lorrenia.livelib.bean.PkNotifyBean

interface PkStatusListener {
    /**
     * 在socket消息回调状态改变时调用
     * @param notifyBean socket推送消息
     */
    fun onPkStatusChanged(notifyBean: PkNotifyBean)

    /**
     * 惩罚阶段开始
     */
    fun onPunishStart()

    /**
     * pk结束
     */
    fun onPkEnd()
}
