package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Message
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.showSafely
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.PkEndDataBean
import com.lorrenia.livelib.bean.PkNotifyBean
import com.lorrenia.livelib.room.pk.CountdownHandler
import com.lorrenia.livelib.room.pk.LivePkException
import com.lorrenia.livelib.room.pk.PkCountdownController
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.pk.PkRefreshListener
import com.lorrenia.livelib.room.pk.PkRoleListener
import com.lorrenia.livelib.room.pk.dialog.PkMenuDetailDialog
import com.lorrenia.livelib.room.pk.dialog.PkResultDialog
import com.lorrenia.livelib.room.pk.event.LivePkSendReqEvent
import com.lorrenia.livelib.room.pk.event.PkEmptyEvent
import com.lorrenia.livelib.room.pk.event.PkMenuCloseEvent
import com.lorrenia.livelib.room.pk.event.PkMenuReturnEvent
import com.lorrenia.livelib.room.pk.event.PkRequestInfo
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.view.LiveRoomPkView
import com.lorrenia.livelib.room.view.LiveRoomView
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/**
 * The room's PK: it starts PkManager on the room's first join (a watcher asks for the PK under way),
 * hands it the gateway's PK notices (message 74), opens the PK menu from the bottom bar (message 83)
 * and hands on its lists' invitations and acceptances; and it shows what PkManager hands its role
 * listeners on a LiveRoomPkView put into the room's PK frame: the two sides' names, scores and top
 * gifters, the countdown (whose end a broadcaster reports: the round's, then the punishment's) and
 * the result, lifted above the keyboard while it is open, and taken away when the PK ends or fails.
 */
class LiveRoomPkDelegate(activity: Activity, host: LiveRoomInfoProvider?, private val container: ViewGroup)
    : LiveRoomPage(activity, host), PkRoleListener {

    companion object {
        fun isPkActive(): Boolean = PkManager.instance.isPkActive
    }

    private var pkView: LiveRoomPkView? = null
    private var listening = false
    /** The live whose PKs PkManager follows. */
    private var pkLive = 0L
    private var menu: DialogFragment? = null
    private val countdown = PkCountdownController(Countdown())

    private inner class Countdown : CountdownHandler.CountdownReferent {
        override fun onRemain(remain: Long) {
            pkView?.setCountdownText(remain)
        }

        override fun onFinish() {
            // only a broadcaster's calls act (PkManager's roles 2 and 3)
            if (countdown.status == "pk_status_punish") PkManager.instance.pausePk() else PkManager.instance.stopPk()
        }
    }

    fun attach(roomView: LiveRoomView) {
        if (!listening) {
            listening = true
            PkManager.instance.addListener(this)
        }
        addDisposable(CacheManager.instance.observe(LivePkSendReqEvent::class.java).subscribe {
            if (it.isAccept) {
                PkManager.instance.dispatchPkId(it.liveUserModel.pkId ?: "")
            } else {
                PkManager.instance.forwardPkAction(liveId, hostId, it.liveUserModel.liveId.toLongOrZero(), it.liveUserModel.uid.toLongOrZero(), it.pkType)
            }
        })
        addDisposable(CacheManager.instance.observe(PkRequestInfo::class.java).subscribe { showDetail(it.pageType, it.source) })
        addDisposable(CacheManager.instance.observe(PkMenuReturnEvent::class.java).subscribe { showMenu() })
        addDisposable(CacheManager.instance.observe(PkMenuCloseEvent::class.java).subscribe { menu?.dismissAllowingStateLoss() })
    }

    override fun handleMessage2(message: Message?) {
        when (message?.what) {
            6001 -> host?.getStreamController()?.takeIf { pkLive != liveId }?.let {
                pkLive = liveId
                PkManager.instance.releasePk()
                PkManager.instance.addListener(this)
                PkManager.instance.initPk(it, LiveRoomState.instance.isPublishMode(), liveId)
                if (!LiveRoomState.instance.isPublishMode()) PkManager.instance.beginPkRound(liveId)
            }
            74 -> PkManager.instance.handlePkMessage(message)
            83 -> showMenu()
        }
    }

    /**
     * The PK menu, as the live's pkmenu sets it: a PK with friends (type 0), with all users (type 2),
     * or a choice of both; each a list to invite from and of the invitations.
     */
    private fun showMenu() {
        val types = when (liveModel?.pkmenu) {
            LiveModel.PkMenu.PK_FRIEND -> intArrayOf(0)
            LiveModel.PkMenu.PK_ALL -> intArrayOf(0, 2)
            else -> intArrayOf(2)
        }
        if (types.size == 1) {
            showDetail(types[0], "")
            return
        }
        AlertDialog.Builder(activity).setItems(arrayOf(activity.getString(R.string.live_pk_with_friend),
                activity.getString(R.string.live_pk_with_all_users))) { _, which -> showDetail(types[which], "source_dialog_menu") }.show()
    }

    private fun showDetail(type: Int, source: String) {
        menu = PkMenuDetailDialog.newInstance(type, source).also { it.showSafely(fragmentManager, "PkMenuDetailDialog") }
    }

    /** The anchor's panel takes the anchor window's rect, the audience's its own. */
    private fun showView(): LiveRoomPkView {
        return pkView ?: LiveRoomPkView(container.context, null, 0, LiveRoomState.instance.isPublishMode()).also {
            container.addView(it)
            pkView = it
            it.setUserInfos(PkManager.instance.getOpponentUserInfoForLive(), PkManager.instance.getSelfUserInfoForLive())
            it.setCountdownFinishListener(object : LiveRoomPkView.CountdownFinishListener {
                override fun onCountdownFinished() {
                    it.showPkUiAndStart()
                }
            })
        }
    }

    fun resetPkState() {
        countdown.cancelTimer()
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
        PkManager.instance.releasePk()
        listening = false
        pkLive = 0
    }

    /** An invitation of the PK menu's lists: the PK button's badge counts it (the menu lists it to accept). */
    override fun onPkUserUpdate(user: UserInfo?, position: Int) {
        CacheManager.instance.emit(PkEmptyEvent())
    }

    /** The PK is made (accepted): each broadcaster confirms its side. */
    override fun onPkException(notifyMsg: PkNotifyBean) {
        menu?.dismissAllowingStateLoss()
        PkManager.instance.sendPkIdToRole()
    }

    override fun onPkCancelled() {
        resetPkState()
    }

    /** The PK's streams are linked (a watcher: the PK started): its panel shows the two sides and plays the ready animation. */
    override fun onPkPrepare(notifyMsg: PkNotifyBean?) {
        showView().apply {
            showCountdown()
            playReadyAnim()
        }
    }

    /** The PK started: its panel shows, its countdown runs to the round's end. */
    override fun onPkRequest(notifyMsg: PkNotifyBean) {
        showView().apply {
            showPkUiAndStart()
            showCountdownLayout()
        }
        countdown.setPkTimes(notifyMsg)
        countdown.startPkCountdown()
    }

    /** A watcher came in during a PK: its panel with the scores, the result once it is known, and the time left. */
    override fun onPkMessage(notifyMsg: PkNotifyBean) {
        if (!PkManager.instance.isPkActive) return
        showView().apply {
            showPkUiAndStart()
            showCountdownLayout()
            updateScores(notifyMsg.inviteuUserStars, notifyMsg.beinviteUserStars)
            if (notifyMsg.pkStatus == "pk_status_punish") {
                showResult(notifyMsg.winUid, notifyMsg.inviteuUserStars, notifyMsg.beinviteUserStars, notifyMsg.isTie, false)
                showRoundEnd()
            }
        }
        countdown.setPkTimes(notifyMsg)
        countdown.startPkCountdown()
    }

    /** The PK ended (its getters already reset): a broadcaster sees its result; the panel goes. */
    override fun onPkEnd(notifyMsg: PkNotifyBean?) {
        resetPkState()
        val end = JsonUtils.fromJsonOrNull(notifyMsg?.point, PkEndDataBean::class.java)
        if (notifyMsg != null && end != null && LiveRoomState.instance.isPublishMode()) {
            end.winUid = notifyMsg.winUid.toString()
            end.isTie = notifyMsg.isTie
            end.pkType = notifyMsg.pkType
            PkResultDialog.newInstance(end).showSafely(fragmentManager, "PkResultDialog")
        }
    }

    override fun onPkFailed(exception: LivePkException) {
        resetPkState()
    }

    override fun onPkScoreChanged(oppositeScore: Long, mineScore: Long, oppositeDelta: Long, mineDelta: Long) {
        pkView?.updateScores(oppositeDelta, mineDelta)
    }

    /** PkManager hands the PK's result here: the winner's uid, the two sides' stars and whether it is a tie; the punishment's time runs. */
    override fun onPkRoundChanged(duration: Long, remainTime: Long, totalTime: Long, isFinal: Boolean) {
        pkView?.showResult(duration, remainTime, totalTime, isFinal, true)
        pkView?.showRoundEnd()
        countdown.startPunishCountdown()
    }

    override fun onPkExited() {
        resetPkState()
    }

    override fun onPkCallback(callback: PkRefreshListener?) {
        callback?.refresh()
    }

    /** Each side's top gifters, the inviter's first. */
    override fun onPkTopRankChanged(oldTopRanker: PkNotifyBean.TopRank, newTopRanker: PkNotifyBean.TopRank, offsetPoint: String?) {
        pkView?.setRankList(oldTopRanker.rankDatas, newTopRanker.rankDatas)
    }
}
