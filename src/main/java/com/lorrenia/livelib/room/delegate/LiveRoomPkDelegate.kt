package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.view.ViewGroup
import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.livelib.room.pk.LivePkException
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.pk.PkRefreshListener
import com.lorrenia.livelib.room.pk.PkRoleListener
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.view.LiveRoomPkView
import com.lorrenia.livelib.room.view.LiveRoomView
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/**
 * The room's PK panel: a LiveRoomPkView put into the room's PK frame when PkManager prepares a PK,
 * showing the scores and the result that PkManager hands its role listeners, lifted above the
 * keyboard while it is open, and taken away when the PK is cancelled, exited or failed.
 */
class LiveRoomPkDelegate(activity: Activity, host: LiveRoomInfoProvider?, private val container: ViewGroup)
    : LiveRoomPage(activity, host), PkRoleListener {

    companion object {
        fun isPkActive(): Boolean = PkManager.instance.isPkActive
    }

    private var pkView: LiveRoomPkView? = null
    private var listening = false

    fun attach(roomView: LiveRoomView) {
        if (!listening) {
            listening = true
            PkManager.instance.addListener(this)
        }
    }

    /** The anchor's panel takes the anchor window's rect, the audience's its own. */
    private fun showView(): LiveRoomPkView {
        return pkView ?: LiveRoomPkView(container.context, null, 0, LiveRoomState.instance.isPublishMode()).also {
            container.addView(it)
            pkView = it
        }
    }

    fun resetPkState() {
        pkView?.let {
            it.release()
            container.removeView(it)
        }
        pkView = null
    }

    fun adjustForKeyboard(keyboardHeight: Int) {
        pkView?.slideUp(keyboardHeight)
    }

    fun onKeyboardClosed() {
        pkView?.resetTranslation()
    }

    fun stop() {
        resetPkState()
        listening = false
    }

    override fun onPkRequest(notifyMsg: PkNotifyBean) {
    }

    override fun onPkCancelled() {
        resetPkState()
    }

    override fun onPkPrepare(notifyMsg: PkNotifyBean?) {
        showView().playReadyAnim()
    }

    override fun onPkMessage(notifyMsg: PkNotifyBean) {
    }

    override fun onPkEnd(notifyMsg: PkNotifyBean?) {
        pkView?.showRoundEnd()
    }

    override fun onPkFailed(exception: LivePkException) {
        resetPkState()
    }

    override fun onPkException(notifyMsg: PkNotifyBean) {
    }

    /** PkManager hands the gift's star notice here: the last two are the inviter's and the invitee's stars. */
    override fun onPkScoreChanged(oppositeScore: Long, mineScore: Long, oppositeDelta: Long, mineDelta: Long) {
        pkView?.updateScores(oppositeDelta, mineDelta)
    }

    /** PkManager hands the PK's result here: the winner's uid, the two sides' stars and whether it is a tie. */
    override fun onPkRoundChanged(duration: Long, remainTime: Long, totalTime: Long, isFinal: Boolean) {
        pkView?.showResult(duration, remainTime, totalTime, isFinal, true)
    }

    override fun onPkUserUpdate(user: UserInfo?, position: Int) {
    }

    override fun onPkExited() {
        resetPkState()
    }

    override fun onPkCallback(callback: PkRefreshListener?) {
        callback?.refresh()
    }

    override fun onPkTopRankChanged(oldTopRanker: PkNotifyBean.TopRank, newTopRanker: PkNotifyBean.TopRank, offsetPoint: String?) {
    }
}
