/*
 * Declares callbacks for PK events: requests, prepare and end notices, failures, score and round
 * updates, user slot changes, exit, a refresh hook and top-rank changes.
 */
package com.lorrenia.livelib.room.pk

import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

interface PkRoleListener {
    fun onPkRequest(notifyMsg: PkNotifyBean)
    fun onPkCancelled()
    fun onPkPrepare(notifyMsg: PkNotifyBean?)
    fun onPkMessage(notifyMsg: PkNotifyBean)
    /**
     * Default values live on the interface, here and on onPkCallback, so callers may omit the
     * argument and get null; implementations cannot redeclare them.
     */
    fun onPkEnd(notifyMsg: PkNotifyBean? = null)
    fun onPkFailed(exception: LivePkException)
    fun onPkException(notifyMsg: PkNotifyBean)
    fun onPkScoreChanged(oppositeScore: Long, mineScore: Long, oppositeDelta: Long, mineDelta: Long)
    fun onPkRoundChanged(duration: Long, remainTime: Long, totalTime: Long, isFinal: Boolean)
    fun onPkUserUpdate(user: UserInfo?, position: Int)
    fun onPkExited()
    fun onPkCallback(callback: PkRefreshListener? = null)
    fun onPkTopRankChanged(oldTopRanker: PkNotifyBean.TopRank, newTopRanker: PkNotifyBean.TopRank, offsetPoint: String?)
}
