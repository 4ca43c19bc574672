/*
 * Drives the multi-player turntable overlay in a KTV room. It reacts to room messages, turntable
 * pushes and seat updates, keeps the create, panel, knock, winner and closed elements in step, and
 * collapses the panel into a recovery button and back. Server state arrives two ways: pushed
 * RoomMessageCommand objects go through applyMessage, and fetched TurntableStatusRes objects go
 * through fetchStatus. Both paths end in the same onRoundUpdate, onGameStarted, startCountdown and
 * applyClosedStatus handlers. roomManager.turntableStatus supplies the turntable id and status for
 * every request and visibility decision. refreshVisibility recomputes the recovery button after
 * changes, sometimes after a 100 ms delay.
 */
package com.lorrenia.ktvlib.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.restartAnimation
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment2.TurntableContract
import com.lorrenia.ktvlib.element.MultiCreateTurntableElement
import com.lorrenia.ktvlib.element.MultiTurntableClosedElement
import com.lorrenia.ktvlib.element.MultiTurntableKnockElement
import com.lorrenia.ktvlib.element.MultiTurntablePanelElement
import com.lorrenia.ktvlib.element.MultiTurntableWinnerElement
import com.lorrenia.ktvlib.element.ToggleListener
import com.lorrenia.ktvlib.request.KtvRequestException
import com.lorrenia.ktvlib.helper.KtvRoomHelper
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.presenter.TurntablePresenter
import com.lorrenia.ktvlib.room.PartyPreferences
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.online.bean.TurntableSwitch
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes
import com.lorrenia.quasato.online.smgateway.bean.response.TurntableStatusRes
import com.lorrenia.quasato.online.smgateway.bean.turntable.TurntableStatus
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

/**
 * Acts as its own listener for every child element, the recovery click and the guide preference.
 * onViewCreated wires these listeners, and onDestroyView releases the preference listener, the
 * pending refresh and the presenter.
 */
class MultiTurntableFragment : KtvRoomFragment(), SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, MultiCreateTurntableElement.CreateTurntableListener, MultiTurntableKnockElement.ElementListener, MultiTurntablePanelElement.ElementListener, ToggleListener, TurntableContract.TurntableView {

    /**
     * Created on the first call to presenter(), which onViewCreated makes when it requests the
     * switch. setPresenter ignores any presenter passed in.
     */
    private val mPresenter: TurntablePresenter by lazy { TurntablePresenter(this) }
    /** 是否显示转盘入口 */
    private var isShowInlet: Boolean by Delegates.observable(false) { _, _, _ -> refreshVisibility() }
    /** 当前用户是否坐在主持麦位 */
    private var isSatOnHost: Boolean by Delegates.observable(false) { _, _, _ -> refreshVisibility() }

    private val root: RelativeLayout by bindView(R.id.root)
    private val createTurntableElement: MultiCreateTurntableElement by bindView(R.id.create_turntable_element)
    private val csmTurntablePanel: MultiTurntablePanelElement by bindView(R.id.csm_turntable_panel)
    private val csmTurntableKnock: MultiTurntableKnockElement by bindView(R.id.csm_turntable_knock)
    private val csmTurntableWinner: MultiTurntableWinnerElement by bindView(R.id.csm_turntable_winner)
    private val turntableClosedElement: MultiTurntableClosedElement by bindView(R.id.turntable_closed_element)
    private val lytRecovery: ViewGroup by bindView(R.id.lyt_recovery)
    private val imgRecoveryDot: ImageView by bindView(R.id.img_recovery_dot)

    /**
     * Backed by roomManager.isTurntableHost. In this file showPanelAnimation sets it true when the
     * panel is collapsed into lytRecovery. hidePanelAnimation, pushed round starts and
     * applyClosedStatus set it false. While it is true, onRoundUpdate and startCountdown leave the
     * panel hidden and the knock overlay unbound.
     */
    private var isTurntableHost: Boolean
        get() = roomManager.isTurntableHost
        set(value) {
            roomManager.isTurntableHost = value
        }

    /**
     * Kept so onGameStarted and applyClosedStatus can dismiss an open confirmation once the game
     * moves on.
     */
    private var joinDialog: Dialog? = null
    private var closeDialog: Dialog? = null

    /** 游戏倒计时的disposable */
    private var turntableDisposable: Disposable? = null


    // 定期轮询状态
    private val refreshRunnable = Runnable {
        // 长轮询
        fetchStatus(true)
    }

    fun presenter(): TurntableContract.TurntablePresenter = mPresenter

    override fun setPresenter(presenter: TurntableContract.TurntablePresenter) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multi_turntable, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createTurntableElement.apply {
            setCreateTurntableListener(this@MultiTurntableFragment)
        }

        csmTurntablePanel.apply {
            elementListener = this@MultiTurntableFragment
        }

        csmTurntableKnock.apply {
            elementListener = this@MultiTurntableFragment
        }

        csmTurntableWinner.apply {
            onVisibilityChangedListener = this@MultiTurntableFragment
        }

        turntableClosedElement.apply {
            onVisibilityChangedListener = this@MultiTurntableFragment
        }

        lytRecovery.apply {
            setOnClickListener(this@MultiTurntableFragment)
        }

        // The listener is registered only while the guide dot is shown, so the dot hides as soon
        // as any code clears the guide flag, not just a click here. It is unregistered when the
        // view is destroyed.
        if (PartyPreferences.isNeedShowTurntableGuide) {
            imgRecoveryDot.visibility = View.VISIBLE
            PartyPreferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(this)
        } else {
            imgRecoveryDot.visibility = View.GONE
        }

        // The result arrives in showTurntableSwitch, which sets isShowInlet and therefore
        // refreshes visibility.
        presenter().requestTurntableSwitch()
    }

    override fun showTurntableSwitch(ts: TurntableSwitch) {
        this.isShowInlet = ts.display
    }

    override fun onClose() {
        refreshVisibility()
    }

    override fun onError(error: KtvRequestException) {
        // 102321 opens the recharge dialog. 102333 and 102334 show fixed toasts. Any other code
        // shows the create-failed text with the code appended.
        when (error.errCode) {
            102321 -> showRechargeDialog()
            102333 -> ToastUtils.showToast(R.string.multi_turntable_game_abnormal_status)
            102334 -> ToastUtils.showToast(R.string.multi_turntable_game_is_ongoing)
            else -> showToast(error.errCode, R.string.multi_turntable_create_failed)
        }
    }

    /**
     * Collapses the panel and knock overlay into the recovery button and reports the click as
     * handled.
     */
    override fun onMiniClick(): Boolean {
        showPanelAnimation()
        return true
    }

    override fun onUserClicked(user: UserInfo): Boolean {
        UserInfoAdvanceFragment.showDialogWithListener(
                childFragmentManager,
                this,
                RoomBean.buildUserBeanByUserInfo(user),
                getRoomId().toString(),
                "public_chat_multi_voice_seat_opt",
                object : UserInfoAdvanceFragment.MicRequestListener {
                    override fun onClick(
                        fragment: UserInfoAdvanceFragment,
                        view: View
                    ) {
                        // Only the request-mic button sends a message: 700408 when the dialog
                        // reports the user on a seat, 700407 when not, and nothing for other seat
                        // states. The dialog is dismissed on every click.
                        if (view.id == R.id.btn_request_mic) {
                            if (fragment.seatState == UserInfoAdvanceFragment.SeatState.SEAT_ON_SEAT) {
                                sendFragmentMessage(
                                    700408,
                                    user
                                )
                            } else if (fragment.seatState == UserInfoAdvanceFragment.SeatState.SEAT_NO_ON_SEAT) {
                                sendFragmentMessage(
                                    700407,
                                    user
                                )
                            }
                        }
                        fragment.dismissDialog()
                    }
                }
        )
        return true
    }

    override fun onJoinClicked(): Boolean {
        // When checkLoginAndRun returns true, nothing is sent and the join button is re-enabled so
        // it can be tapped again.
        if (KtvRoomHelper.checkLoginAndRun(context)) {
            csmTurntablePanel.isJoinEnabled = true
            return true
        }
        // Unless the user ticked the never-confirm box earlier, a confirmation shows the cost from
        // the current status. gold falls back to 1 when there is no status.
        val shown = !UserPreferences.ktvMultiTurntableJoinNeverConfirm
        if (shown) {
            // 需要显示，显示确认对话框
            val context = this.context ?: return false
            if (ActivityUtils.isAlive(context)) {
                val dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_multi_turntable_join_confirm, null)
                val txtMessage: TextView = dialogContent.findViewById(R.id.txt_message)
                val room = roomManager.turntableStatus
                txtMessage.text = ResourceUtils.getString(R.string.ktv_multi_turntable_join_confirm_message, room?.gold
                        ?: 1)
                // Cancel and back-cancel both re-enable join. Confirm stores the checkbox state
                // and joins. If the activity is not alive, no dialog appears and nothing is sent.
                joinDialog = AlertDialog.Builder(context)
                    .setView(dialogContent)
                    .setNegativeButton(R.string.cancle) { _, _ ->
                        csmTurntablePanel.isJoinEnabled = true
                    }
                    .setPositiveButton(R.string.join) { _, _ ->
                        val checkbox: CheckBox = dialogContent.findViewById(R.id.chk_never)
                        UserPreferences.ktvMultiTurntableJoinNeverConfirm = checkbox.isChecked
                        joinGame()
                    }
                    .setOnCancelListener {
                        csmTurntablePanel.isJoinEnabled = true
                    }
                    .create()
                joinDialog?.show()
            }
        } else {
            joinGame()
        }
        // Returns false only when the fragment has no context.
        return true
    }

    override fun onStartClicked(): Boolean {
        val room = roomManager.turntableStatus
        // Without a turntable id, the click is treated as handled and no request is made.
        val id = room?.turntableId ?: return true
        KtvRoomManager.beginTurntable(id)
            .subscribe(
                Consumer { },
                Consumer<Throwable> { error ->
                    csmTurntablePanel.isStartEnabled = true
                    // Every failure re-enables start, but only a KtvRequestException produces a
                    // toast. Other throwables stay silent.
                    if (error is KtvRequestException) {
                        when (error.errCode) {
                            102331 -> ToastUtils.showToast(R.string.multi_turntable_illegal_operation)
                            102333 -> ToastUtils.showToast(R.string.multi_turntable_game_abnormal_status)
                            102335 -> ToastUtils.showToast(R.string.multi_turntable_num_of_players_required)
                            else -> showToast(error.errCode, R.string.multi_turntable_default_error_msg)
                        }
                    }
                }
            )
        return true
    }

    override fun onCeaseClicked(): Boolean {
        val context = this.context ?: return false
        if (ActivityUtils.isAlive(context)) {
            // Confirming calls startGame, which sends closeTurntable for the current id. Cancel
            // does nothing.
            closeDialog = createTwoButtonDialog(context, null,
                ResourceUtils.getString(R.string.ktv_multi_turntable_close_confirm_message),
                ResourceUtils.getString(R.string.OK), DialogInterface.OnClickListener { _, _ ->
                    // 点击OK
                    startGame()
                }, ResourceUtils.getString(R.string.CANCEL), DialogInterface.OnClickListener { _, _ ->
                    // 点击取消，什么都不做
                }
            )
            closeDialog?.show()
        }
        return true
    }

    override fun onToggle(view: View, toOpen: Boolean) {
        AndroidSchedulers.mainThread().scheduleDirect({
            refreshVisibility()
        }, 100, TimeUnit.MILLISECONDS)
        // When the winner card closes, tryShowPanel may reopen the create panel for the seat-100
        // user.
        if (view == csmTurntableWinner) {
            if (!toOpen) {
                tryShowPanel()
            }
        }
    }

    private fun tryShowPanel() {
        // Skipped when not resumed, so a winner card closing in the background reopens nothing.
        if (!isResumed) {
            return
        }
        // Acts only for the host-seat user, and only when neither the panel nor the create element
        // is already visible. hidePanelAnimation then expands whatever the current status calls
        // for.
        if (isSatOnHost && csmTurntablePanel.visibility != View.VISIBLE
                && createTurntableElement.visibility != View.VISIBLE) {
            hidePanelAnimation()
        }
    }

    override fun onClick(v: View) {
        if (v == lytRecovery) {
            // Clearing the flag also fires onSharedPreferenceChanged, which hides the guide dot.
            PartyPreferences.isNeedShowTurntableGuide = false
            hidePanelAnimation()
            reportWinnerShortcut()
        }
    }

    private fun reportWinnerShortcut() {
        try {
            // Logs only when the room state carries a page record. Any exception is printed and
            // not rethrown to the click handler.
            val page = KtvRoomManager.getRoomState().logExtras?.pageRecord ?: return
            EventLogger.instance.logEvent(page.page, "shortcut_winner", page.source, mapOf("user_id" to (UserManager.getCurrentUserId() ?: "")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Hides the dot only when the guide key changed and the flag is now false. Setting the
        // flag back to true does not re-show the dot.
        if (key == PartyPreferences.getTurntableGuideKey() && !PartyPreferences.isNeedShowTurntableGuide) {
            imgRecoveryDot.visibility = View.GONE
        }
    }

    override fun onMessageReceived(msg: Message?) {
        // Messages that arrive without a view are dropped, because every branch touches bound
        // views.
        if (!isViewReady()) {
            return
        }
        val message = msg ?: return
        when (message.what) {
            700011 -> {
                // Short poll: statuses 3 to 5 are ignored here, so only statuses 1 and 2 update
                // the UI.
                fetchStatus(false)
            }
            720001 -> {
                if (message.obj is GetSeatRes) {
                    val seat = message.obj as GetSeatRes
                    // Matches by comparing user ids as strings. If the current user has no seat
                    // entry, me is null and isSatOnHost becomes false.
                    val me = seat.seatItems.find { item -> UserManager.getCurrentUserId() == item.userId.toString() }
                    isSatOnHost = me?.seatId == 100
                    if (!isSatOnHost) {
                        // Leaving seat 100 also closes the create element.
                        createTurntableElement.dismiss()
                    }
                    csmTurntablePanel.isAdmin = isSatOnHost
                }
            }
            720005 -> {
                createTurntableElement.dismiss()
            }
            770001 -> {
                // Works as a toggle: a visible panel collapses into the button, and otherwise
                // hidePanelAnimation expands according to status.
                if (csmTurntablePanel.visibility == View.VISIBLE) {
                    showPanelAnimation()
                } else {
                    hidePanelAnimation()
                }
            }
            900404 -> applyMessage(message.obj)
            else -> {
            }
        }
    }

    private fun applyMessage(msg: Any?) {
        // Non-command payloads and commands without a turntable status are ignored entirely,
        // including the delayed visibility refresh.
        val cmd = msg as? RoomMessageCommand ?: return
        val room = cmd.turntableStatus
        if (room != null) {
            // Every notify type except 1 restarts the 10 s follow-up poll, and for type 1
            // applyClosedStatus cancels it. For example, a type 4 push schedules the poll, starts
            // the countdown, then refreshes visibility 100 ms later.
            if (cmd.turntableNotifyType != 1) {
                // 不是关闭就刷一次
                scheduleRefresh()
            }
            when (cmd.turntableNotifyType) {
                0 -> {
                    // 开局
                    onRoundUpdate(room, false)
                }
                1 -> {
                    // 关闭
                    applyClosedStatus(room)
                }
                2 -> {
                    onGameStarted(room)
                }
                3 -> {
                    handleStatusError(room, cmd.turntableNotifyErrorCode)
                }
                4 -> {
                    startCountdown(room)
                }
                else -> {
                }
            }
            AndroidSchedulers.mainThread().scheduleDirect({
                refreshVisibility()
            }, 100, TimeUnit.MILLISECONDS)
        }
    }

    /** 10s后再刷 */
    private fun scheduleRefresh() {
        // Removing first keeps at most one pending refresh, so a burst of pushes moves the single
        // poll to 10 s after the last push. The runnable does not reschedule itself, so a further
        // poll needs another push.
        view?.removeCallbacks(refreshRunnable)
        view?.postDelayed(refreshRunnable, 10_000)
    }

    private fun fetchStatus(longPolling: Boolean) {
        val room = roomManager.turntableStatus
        // Without a current turntable id, no request is made.
        val id = room?.turntableId ?: return
        KtvRoomManager.getTurntableStatus(id)
            .subscribe(
                Consumer<TurntableStatusRes> {
                    if (it.retCode != 0) {
                        return@Consumer
                    }
                    val status = it.turntableStatus ?: return@Consumer
                    // Drops responses for a turntable that is no longer the current one in
                    // roomManager.
                    if ((roomManager.turntableStatus?.turntableId
                                    ?: "") != status.turntableId) {
                        return@Consumer
                    }
                    // Status 1 updates the round as a status request and status 2 marks the game
                    // running. Statuses 3 to 5 start the knock countdown only for the long poll
                    // from refreshRunnable. Other values do nothing.
                    when (status.status) {
                        1 -> {
                            onRoundUpdate(status, true)
                        }
                        2 -> {
                            onGameStarted(status)
                        }
                        3, 4, 5 -> {
                            if (longPolling) {
                                startCountdown(status)
                            }
                        }
                        else -> {
                        }
                    }
                },
                Consumer<Throwable> { }
            )
    }

    private fun onRoundUpdate(room: TurntableStatus, fromStatusRequest: Boolean) {
        // A push resets the collapsed flag so the panel reopens for everyone, while a status fetch
        // keeps the user's collapsed choice.
        if (!fromStatusRequest) {
            // 不是从status请求的，说明收到了开局的推送
            isTurntableHost = false
        }
        // Clears any winner or closed card from the previous round before the panel is updated.
        csmTurntableWinner.hide(true)
        turntableClosedElement.hide()
        csmTurntablePanel.updateRoom(room.countLimit, room.prize, room.gameUsers, fromStatusRequest)
        csmTurntablePanel.timeout = room.timeout
        if (!isTurntableHost) {
            csmTurntablePanel.show(!fromStatusRequest)
        }
    }

    private fun handleStatusError(room: TurntableStatus, errCode: Int) {
        // Code 0 only refreshes the prize and players. Any other code goes through the same
        // handling as a failed join.
        if (errCode == 0) {
            csmTurntablePanel.coin = room.prize
            csmTurntablePanel.users = room.gameUsers
        } else {
            showErrorCode(errCode)
        }
    }

    private fun showErrorCode(errCode: Int) {
        // 102321 re-enables join and offers recharge. 102332, 102336 and 102337 disable join with
        // a toast. 102333 and 102334 only toast. Unknown codes show the default text with the
        // code.
        when (errCode) {
            102321 -> {
                csmTurntablePanel.isJoinEnabled = true
                showRechargeDialog()
            }
            102332 -> {
                csmTurntablePanel.isJoinEnabled = false
                ToastUtils.showToast(R.string.multi_turntable_players_reached_limit)
            }
            102333 -> {
                ToastUtils.showToast(R.string.multi_turntable_game_abnormal_status)
            }
            102334 -> {
                ToastUtils.showToast(R.string.multi_turntable_game_is_ongoing)
            }
            102336 -> {
                csmTurntablePanel.isJoinEnabled = false
                ToastUtils.showToast(R.string.multi_turntable_user_has_joined)
            }
            102337 -> {
                csmTurntablePanel.isJoinEnabled = false
                ToastUtils.showToast(R.string.multi_turntable_missing_join)
            }
            else -> {
                showToast(errCode, R.string.multi_turntable_default_error_msg)
            }
        }
    }

    private fun showToast(errCode: Int, resId: Int) {
        // Appends the code in parentheses, so resource text "Failed" with code 5 gives "Failed
        // (5)".
        ToastUtils.showToast(ResourceUtils.getString(resId) + " (" + errCode + ")")
    }

    private fun onGameStarted(room: TurntableStatus) {
        // 开始游戏
        joinDialog?.dismiss()
        // Together with the join dialog above, this closes any pending confirmation once the game
        // runs, so its buttons can no longer fire.
        closeDialog?.dismiss()
        createTurntableElement.hidePanel()
        csmTurntablePanel.isDoing = true
        csmTurntablePanel.users = room.gameUsers
        // Both pushes and fetches show the panel temporarily here, regardless of isTurntableHost.
        csmTurntablePanel.showTemporarily()
    }

    private fun startCountdown(room: TurntableStatus) {
        // 开始敲人
        createTurntableElement.hidePanel()
        csmTurntablePanel.isDoing = true
        // Collapsed users keep the panel hidden, but updateUsers still seeds its data below.
        if (!isTurntableHost) {
            csmTurntablePanel.show()
        }
        updateUsers(room)
        // Highlights the knocked-out user for 3000 ms, then after a 3000 ms delay refreshes the
        // players and binds the knock overlay for non-collapsed users. Disposing it, e.g. on
        // close, hides the knock overlay through doOnDispose.
        val disposable = Single.just(Unit).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                val outer = room.outer
                if (outer != null) {
                    csmTurntablePanel.highlightUser(outer, 3000L)
                }
            }
            .delay(3000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose {
                csmTurntableKnock.visibility = View.GONE
            }
            .subscribe(Consumer<Unit> {
                // After the 3000 ms delay the list is replaced by room.gameUsers. This overrides
                // the list seeded by updateUsers, including any outer user added there.
                csmTurntablePanel.users = room.gameUsers
                if (!isTurntableHost) {
                    csmTurntableKnock.bind(room.outer)
                }
            })
        // Only the latest countdown is kept for applyClosedStatus to dispose. addDisposable also
        // receives it.
        turntableDisposable = disposable
        addDisposable(disposable)
    }

    private fun updateUsers(room: TurntableStatus) {
        val originalUsers = csmTurntablePanel.users
        // Seeds the list only when the panel has none: outer first, then gameUsers, with
        // duplicates removed by equality. For example, outer A with gameUsers [A, B] gives [A, B].
        // An existing non-empty list is left untouched.
        if (originalUsers == null || originalUsers.isEmpty()) {
            val newUsers = mutableListOf<UserInfo>()
            val outer = room.outer
            if (outer != null) {
                newUsers.add(outer)
            }
            val gameUsers = room.gameUsers
            if (gameUsers != null) {
                newUsers.addAll(gameUsers)
            }
            csmTurntablePanel.users = newUsers.distinct()
        }
        // The limit and prize are updated on every call, whether or not the list was seeded.
        csmTurntablePanel.utmost = room.countLimit
        csmTurntablePanel.coin = room.prize
    }


    private fun applyClosedStatus(room: TurntableStatus) {
        // 停止游戏
        turntableDisposable?.dispose()
        // The countdown has just been disposed, which hides the knock overlay through doOnDispose.
        // The collapsed flag is cleared so the next round opens expanded.
        isTurntableHost = false
        joinDialog?.dismiss()
        closeDialog?.dismiss()
        // Cancels the pending 10 s poll so that a later fetch cannot act on the closed round.
        view?.removeCallbacks(refreshRunnable)
        createTurntableElement.hidePanel()
        csmTurntablePanel.hide()
        csmTurntableKnock.visibility = View.GONE
        // Status 3 shows the winner card with the prize. Statuses 4 and 5 show the closed notice
        // with room.gold, but only to users who joined. Other statuses just close.
        when (room.status) {
            3 -> {
                // 结束
                csmTurntableWinner.bind(room.winner, room.prize)
            }
            4, 5 -> {
                if (room.hasCurrentUserJoinedGame()) {
                    turntableClosedElement.show(ResourceUtils.getString(R.string.multi_turntable_closed_by_host, room.gold.toString()))
                }
            }
            else -> {
            }
        }
    }

    private fun joinGame() {
        val room = roomManager.turntableStatus
        // Nothing is sent without a turntable id. Success has no handler here, so the UI waits for
        // pushes to change.
        KtvRoomManager.joinTurntable(room?.turntableId ?: return)
            .subscribe(
                Consumer { },
                Consumer<Throwable> { error ->
                    if (error is KtvRequestException) {
                        showErrorCode(error.errCode)
                    }
                }
            )
    }

    private fun startGame() {
        val room = roomManager.turntableStatus
        // Sends closeTurntable for the current id. 102331 gets its own toast, and other request
        // errors show the default text with the code.
        KtvRoomManager.closeTurntable(room?.turntableId ?: return)
            .subscribe(
                Consumer { },
                Consumer<Throwable> { error ->
                    if (error is KtvRequestException) {
                        when (error.errCode) {
                            102331 -> ToastUtils.showToast(R.string.multi_turntable_illegal_operation)
                            else -> {
                                showToast(error.errCode, R.string.multi_turntable_default_error_msg)
                            }
                        }
                    }
                }
            )
    }

    private fun showPanelAnimation() {
        isTurntableHost = true
        // The offsets move the panel centre onto the recovery button centre. For example, recovery
        // left 900 and right 1000 with panel left 0 and right 1000 give dx = 950 - 500 = 450. The
        // button size is passed as the target size.
        csmTurntablePanel.animateHideTo((lytRecovery.left + lytRecovery.right) / 2f - (csmTurntablePanel.left + csmTurntablePanel.right) / 2f,
            (lytRecovery.top + lytRecovery.bottom) / 2f - (csmTurntablePanel.top + csmTurntablePanel.bottom) / 2f,
            lytRecovery.width.toFloat(), lytRecovery.height.toFloat()
        )
        // The knock overlay follows the same path to the same button centre.
        csmTurntableKnock.animateToTarget(
            (lytRecovery.left + lytRecovery.right) / 2f - (csmTurntableKnock.left + csmTurntableKnock.right) / 2f,
            (lytRecovery.top + lytRecovery.bottom) / 2f - (csmTurntableKnock.top + csmTurntableKnock.bottom) / 2f,
            lytRecovery.width.toFloat(), lytRecovery.height.toFloat()
        )

        fadeInRecovery()
    }

    private fun hidePanelAnimation() {
        isTurntableHost = false

        val status = roomManager.turntableStatus?.status
        // Null, 0 and 3 to 5 mean no round is running. In those cases the host-seat user gets the
        // create panel and the winner card is hidden. Statuses 1 and 2 instead grow the panel back
        // out of the button.
        if (status == null || status == 0 || status == 3 || status == 4 || status == 5) {
            if (isSatOnHost) {
                createTurntableElement.showPanel()
            }
            csmTurntableWinner.hide(false)
        } else {
            csmTurntablePanel.animateShowFrom((lytRecovery.left + lytRecovery.right) / 2f - (csmTurntablePanel.left + csmTurntablePanel.right) / 2f,
                (lytRecovery.top + lytRecovery.bottom) / 2f - (csmTurntablePanel.top + csmTurntablePanel.bottom) / 2f,
                lytRecovery.width.toFloat(), lytRecovery.height.toFloat()
            )
        }

        fadeOutRecovery()
    }

    private fun fadeInRecovery() {
        // Returning early when already visible keeps repeated refreshVisibility calls from
        // restarting the fade.
        if (lytRecovery.visibility == View.VISIBLE) {
            return
        }

        val animation = AlphaAnimation(0f, 1f).apply {
            startOffset = 200L
            duration = 200L
        }
        // Visibility is set when the animation starts, which is after the 200 ms start offset.
        animation.restartAnimation(
            onStart = { lytRecovery.visibility = View.VISIBLE }
        )
        lytRecovery.startAnimation(animation)
    }

    private fun fadeOutRecovery() {
        // Returns early when already hidden, so a second call does not replay the fade-out.
        if (lytRecovery.visibility != View.VISIBLE) {
            return
        }
        val animation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 200L
        }
        // INVISIBLE rather than GONE keeps lytRecovery laid out, so the bounds the panel
        // animations read stay valid.
        animation.restartAnimation(
                onEnd = { lytRecovery.visibility = View.INVISIBLE }
        )
        lytRecovery.startAnimation(animation)
    }

    /**
     * 刷新比赛栏和恢复按钮的可见性
     */
    private fun refreshVisibility() {
        // For the host-seat user, no status or status 0 shows the button when the inlet is enabled
        // and the create element is hidden. Statuses 1 and 2 show it only while collapsed.
        // Statuses 3 to 5 also require the winner and closed cards to be hidden, so status 3 with
        // the winner card visible fades the button out.
        if (isSatOnHost) {
            val status = roomManager.turntableStatus?.status
            when {
                status == null || status == 0 -> {
                    if (isShowInlet && createTurntableElement.visibility != View.VISIBLE) {
                        // 显示恢复
                        fadeInRecovery()
                    } else {
                        // 啥都不显示
                        fadeOutRecovery()
                    }
                }
                status == 1 || status == 2 -> {
                    if (isTurntableHost) {
                        fadeInRecovery()
                    } else {
                        // 什么都不显示
                        fadeOutRecovery()
                    }
                }
                status == 3 || status == 4 || status == 5 -> {
                    if (isShowInlet &&
                            createTurntableElement.visibility != View.VISIBLE &&
                            csmTurntableWinner.visibility != View.VISIBLE &&
                            turntableClosedElement.visibility != View.VISIBLE) {
                        // 显示恢复
                        fadeInRecovery()
                    } else {
                        fadeOutRecovery()
                    }
                }
            }
        } else {
            // 普通人，上面只会显示恢复按钮，如果没有则什么都不用显示
            val status = roomManager.turntableStatus?.status
            // Other users see the button only while a round in status 1 or 2 is collapsed.
            if (status == 1 || status == 2) {
                if (isTurntableHost) {
                    fadeInRecovery()
                } else {
                    fadeOutRecovery()
                }
            } else {
                fadeOutRecovery()
            }
        }
    }

    private fun showRechargeDialog() {
        // Skipped without a view, since the dialog needs the activity and its confirm button needs
        // a context.
        if (!isViewReady()) {
            return
        }
        // Confirm opens the diamonds page with argument 5, and cancel does nothing.
        val rechargeDialog = createTwoButtonDialog(activity, "",
            ResourceUtils.getString(R.string.not_enough_coins_please_recharge), ResourceUtils.getString(R.string.stgift_button_recharge),
            DialogInterface.OnClickListener { _, _ ->
                // 跳转充值
                AppRouter.jumpToDiamonds(requireContext(), 5)
            }, ResourceUtils.getString(R.string.cancle), DialogInterface.OnClickListener { _, _ ->
                // 点击取消，什么都不做
            })
        rechargeDialog?.show()
    }

    override fun onDestroyView() {
        // Unregistered whether or not onViewCreated registered it, and before the view goes away.
        PartyPreferences.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this)
        // Removing the pending poll here keeps refreshRunnable from firing against a destroyed
        // view.
        view?.removeCallbacks(refreshRunnable)
        mPresenter.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.removeCallbacks(refreshRunnable)
    }


    fun isTurntableVisible(): Boolean {
        // The recovery button is not counted, so a collapsed panel with only lytRecovery showing
        // returns false.
        return (createTurntableElement.visibility == View.VISIBLE
                || csmTurntablePanel.visibility == View.VISIBLE
                || csmTurntableKnock.visibility == View.VISIBLE
                || csmTurntableWinner.visibility == View.VISIBLE
                || turntableClosedElement.visibility == View.VISIBLE)
    }

    companion object {
        fun newInstance(): MultiTurntableFragment {
            return MultiTurntableFragment()
        }
    }
}
