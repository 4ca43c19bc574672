/*
 * Drives the anchor's side of a live-room video call: inviting viewers, accepting their requests,
 * replacing a caller when the slots are full, and hanging up. Entry points are the user-info
 * callbacks from the call list, avatar clicks, and numbered room messages routed through
 * handleMessage2. Outgoing requests go through RoomTaskHolder.task as LiveCallModel messages with
 * a subtype. Before accepting or inviting, the push engine is checked and, if needed, a new one is
 * requested. Shared state links the flows: callMode, connectingUser, the 30-second countdown, the
 * wait and fail dialogs, and the pending replacement fields, all on the main thread.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveConnectUserModel
import com.lorrenia.livelib.room.dialog.VideoCallListDialog
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.sdk.LiveCallModel
import com.lorrenia.livelib.room.sdk.LiveEngineSwitchHelper
import com.lorrenia.livelib.room.videocall.CallRequestFailDialog
import com.lorrenia.livelib.room.videocall.CallRequestFailDialog.CallRequestFailListener
import com.lorrenia.livelib.room.videocall.CallRequestWaitDialog
import com.lorrenia.livelib.room.videocall.CallRequestWaitDialog.CallRequestWaitListener
import com.lorrenia.livelib.room.videocall.LiveCallManager
import com.lorrenia.livelib.room.videocall.view.RoleType
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.response.CommonRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
import com.lorrenia.quasato.user.model.UserModel
import java.util.concurrent.TimeUnit

class AnchorVideoCallPresenter(activity: Activity, provider: LiveRoomInfoProvider?) : LiveCallRoomBase(activity, provider) {

    override fun getCallViewStyle(): RoleType {
        return RoleType.ANCHOR
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the presenter; release2 removes every pending post, including delayed accepts and
     * requests.
     */
    private val handler = Handler()

    /**
     * Retry-or-change dialog shown after an invitation fails, times out or is refused; null when
     * not showing.
     */
    private var callDialog: CallRequestFailDialog? = null
    /**
     * Waiting dialog shown while an invitation is outstanding; it is cleared on cancel, on dismiss
     * and when the call is answered or refused.
     */
    private var videoCallDialog: CallRequestWaitDialog? = null

    /**
     * Replacement picker shown when two callers already occupy the slots; onPause dismisses it.
     */
    private var participantDialog2: VideoCallListDialog? = null
    /**
     * pendingUid, pendingUser and autoConnect together hold one replacement: the uid being hung
     * up, the user to connect once that uid's reply arrives, and whether to accept or to invite.
     */
    private var pendingUid: String = ""
    private var pendingUser: LiveConnectUserModel? = null
    private var autoConnect: Boolean = true
    /**
     * Seconds left for the current invitation; startCountdown resets it to 30, and a reopened wait
     * dialog starts from the current value.
     */
    private var countdownSeconds: Int = 30

    private var countdownTimer: io.reactivex.disposables.Disposable? = null

    /**
     * Holds the 5-second connect timeouts so release2 can cancel all of them at once.
     */
    private val timeoutDisposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * User of the invitation in progress; backToCallList and the countdown use it to reopen the
     * fail dialog, and it is cleared once the call ends either way.
     */
    private var connectingUser: LiveConnectUserModel? = null

    override fun onPause() {
        super.onPause()
        participantDialog2?.dismissDialog2()
        participantDialog2 = null
    }

    /**
     * Pending posts, the countdown and the timeouts are stopped before the base release, so no
     * delayed accept or timeout runs after teardown.
     */
    override fun release2() {
        handler.removeCallbacksAndMessages(null)
        countdownTimer?.dispose()
        countdownTimer = null
        timeoutDisposables.clear()
        super.release2()
    }

    /**
     * Each message code picks one branch, and any other code does nothing after the base handler.
     */
    override fun handleMessage2(msg: Message?) {
        super.handleMessage2(msg)
        if (msg == null) {
            return
        }
        when (msg.what) {
            // Stops the countdown, closes both request dialogs and forgets the invited user.
            76 -> {
                setupMultiCallView()
                videoCallDialog?.dismissAllowingStateLoss()
                videoCallDialog = null
                callDialog?.dismissAllowingStateLoss()
                callDialog = null
                connectingUser = null
            }
            // Subtypes 2 and 3 register the sender as a caller with a connect timeout; every
            // subtype stops the countdown and closes the wait dialog.
            26 -> if (msg.obj is LiveCallModel) {
                val body = msg.obj as LiveCallModel
                if (body.subtype == 2 || body.subtype == 3) {
                    addCaller(body.fromUid.toLongOrZero())
                    scheduleTimeout(body.fromUid.toLongOrZero())

                }
                setupMultiCallView()
                //取消的时候 关闭弹框
                videoCallDialog?.dismissAllowingStateLoss()
                videoCallDialog = null
                connectingUser = null
                // For subtype 2 only, other pending requests are cleaned up, leaving the sender.
                if (body.subtype == 2) {
                    cleanUpCallers(callMode, liveId, body.fromUid.toLongOrZero())
                }
            }
            // Refusal: the caller entry is dropped and the anchor goes back to the list with the
            // fail dialog.
            27 -> if (msg.obj is String) {
                ToastUtils.showToast(R.string.live_videocall_user_refuse_anchor_request)
                val body = msg.obj as String
                removeCaller(body.toLongOrZero())
                onCallerChanged(body.toLongOrZero())
                backToCallList()
            }
            // Reply for a hung-up uid; it may start a pending replacement.
            50 -> handleUidReply(msg.obj as String)
            38 -> if (msg.obj != null) {
                //通话结束
                removeCaller((msg.obj as String).toLongOrZero())
            }
            37 -> if (msg.obj != null) {
                heartbeatManager?.onViewerTimeout((msg.obj as String).toLongOrZero())
            }
            32 -> heartbeatManager?.addViewer(msg.obj as Long)
            // arg1 is passed on as the disconnect type for every caller being closed.
            78 -> removeParticipantWindow(msg.arg1)
            3005 -> {
                dismissParticipantDialog()
                setupMultiCallView()
            }
        }
    }

    /**
     * Ends the outstanding invitation: sends subtype 14 to the user, with the timeout flag as the
     * message text "true" or "false", before the base class handles the selection.
     */
    override fun onUserInfoSelected(info: UserInfo?, isTimeout: Boolean) {
        if (isTimeout) {
            ToastUtils.showToast(R.string.live_videocall_anchor_accept_user_timeout)
        }
        sendLiveMessage(63)
        info?.let {
            val apply = LiveCallModel.Builder()
                    .setSubtype(14).setMessage(isTimeout.toString())
                    .setToUid(info.uid.toString())
                    .build()
            RoomTaskHolder.task?.sendCall(apply)
        }
        connectingUser = null
        super.onUserInfoSelected(info, isTimeout)
    }

    /**
     * Hangs up every current caller with subtype 9 and the given disconnect type, after clearing
     * finished windows; does nothing when no caller remains.
     */
    private fun removeParticipantWindow(closeMode: Int) {
        clearFinishedWindows()
        if (callingUsers.size() == 0) {
            return
        }
        val strings = mutableListOf<String>()
        for (i in 0 until callingUsers.size()) {
            val key = callingUsers.keyAt(i)
            val caller = callingUsers.valueAt(i)
            val uid = key.toString()
            val callModel = LiveCallModel.Builder()
                    .setSubtype(9)
                    .setDisconnectType(closeMode)
                    .setToUid(uid)
                    .build()
            RoomTaskHolder.task?.sendCall(callModel)
            sendLiveMessage(34, uid)
            strings.add(uid)
        }
        // Callers are removed only after the loop, because removeCaller changes callingUsers
        // while the loop is still reading it by index.
        for (uid in strings) {
            removeCaller(uid.toLongOrZero())
        }
    }

    fun showDisconnectDialog(info: UserInfo?) {
        if (!ActivityUtils.isContextActive(activity)) {
            val builder = MaterialDialog.Builder(activity)
            builder.content(ResourceUtils.getString(R.string.live_call_disconnect_dialog_content))
            builder.positiveText(ResourceUtils.getString(R.string.txt_confirm))
            builder.negativeText(ResourceUtils.getString(R.string.live_cancel))
            builder.autoDismiss(true)
            builder.cancelable(true)
            builder.onPositive(MaterialDialog.SingleButtonCallback { dialog, which -> hangUpUser(info) })
            builder.show()
        }
    }


    /**
     * For a matching call record, logs the call length in seconds, e.g. a start 90,000 ms ago logs
     * 90, split by video or audio; then removes the caller and sends subtype 9.
     */
    private fun hangUpUser(info: UserInfo?) {
        for (videoCallTime in videoCallTimes) {
            val user = info
            if (user != null && StringUtils.parseLong(videoCallTime.uid) == user.uid) {
                val callTime = (System.currentTimeMillis() - videoCallTime.startTime) / 1000
                if (videoCallTime.isVideo) {
                    logDisconnect(true, callTime)
                } else {
                    logDisconnect(false, callTime)
                }
            }
        }

        info?.let {
            removeCaller(it.uid)
            val callModel = LiveCallModel.Builder()
                    .setSubtype(9)
                    .setToUid(info.uid.toString())
                    .build()
            RoomTaskHolder.task?.sendCall(callModel)
            sendLiveMessage(34, info.uid.toString())
        }
    }

    override fun onAvatarClick(info: UserInfo?) {
        super.onAvatarClick(info)
        showDisconnectDialog(info)
    }

    /**
     * Validates the chosen user, then either connects them directly when fewer than two callers
     * exist or opens the replacement picker when two or more are present.
     */
    override fun onUserInfoChanged(callMode: Int, liveConnectUserModel: LiveConnectUserModel?, connectMode: Int) {
        if (liveConnectUserModel == null) {
            return
        }

        // The request is dropped with a timeout toast while the stream controller does not report
        // streaming.
        if (!getRoomInfo()!!.isStreaming()) {
            LiveActionTracker.INSTANCE.track("publish", "SignalLost_VideoCallAbort", "uid=${liveConnectUserModel.userID}")
            ToastUtils.showLong(R.string.live_videocall_anchor_request_user_timeout)
            return
        }

        // Connect mode 2 needs the user's canConnect flag; otherwise the request stops with a
        // version toast.
        if (connectMode == 2) {
            if (!liveConnectUserModel.canConnect) {
                ToastUtils.showLong(R.string.live_videocall_user_version_not_support)
                return
            }
        }

        dismissCallFragment()

        // Only one connection may be pending at a time: if any caller is still connecting, the new
        // request is ignored.
        val isUserInCalling = (0 until callingUsers.size()).any {
            callingUsers.valueAt(it).isConnecting()
        }
        if (isUserInCalling) {
            AppLogger.warn(className, "onConfirmClick callingUsers has connecting")
            return
        }

        logConnectRequest(connectMode, liveConnectUserModel)

        //请求把用户拉入连线，先检查用户是否在连线列表里
        if (callingUsers.indexOfKey(liveConnectUserModel.userID.toLongOrZero()) >= 0) {
            ToastUtils.showLong(R.string.live_videocall_connecting)
            if (connectMode == 1) {
                cleanUpCallers(callMode, liveId, StringUtils.parseLong(liveConnectUserModel.userID))
            }
            return
        }
        if (callingUsers.size() < 2) { //可以直接拉朋友连线
            // In mode 2 a user found in the mode's connect list is accepted, and anyone else is
            // invited; mode 1 is always accepted.
            if (connectMode == 2) {
                val liveUserModel = findUserModel(callMode, liveConnectUserModel.userID)
                if (liveUserModel != null) {
                    acceptParticipant(callMode, liveUserModel)
                } else {
                    requestParticipant(callMode, liveConnectUserModel)
                }
            } else if (connectMode == 1) {
                acceptParticipant(callMode, liveConnectUserModel)
            }
        } else {
            // let returns Unit after copying connectType, so accept is non-null exactly when the
            // user is found; mode 1 always counts as auto-accept.
            val isAutoAccept = if (connectMode != 1) {
                val accept = findUserModel(callMode, liveConnectUserModel.userID)?.let {
                    liveConnectUserModel.connectType = it.connectType
                }
                (accept != null)
            } else {
                true
            }
            //表示人数已满 联系人不空闲。 弹窗
            showParticipantDialog(liveConnectUserModel, isAutoAccept)
        }
    }

    /**
     * Accepts at once when the push engine is usable; otherwise requests a new engine first, and
     * if the user's rtcVersion is 0 or less, waits 2 seconds after the switch before accepting.
     */
    private fun acceptParticipant(callMode: Int, user: LiveConnectUserModel) {
        LogUtils.warn(className, "acceptParticipant,$user")
        val rtcVer = user.rtcVersion
        LiveActionTracker.INSTANCE.track("publish", "videoCall_acceptParticipant", "uid=${user.userID}", "streamType=${liveModel!!.stream_type}", "rtcVer=$rtcVer")
        if (checkPushEngineValid("videoCall_acceptParticipant")) {
            //已经是新的推流，直接连线
            acceptParticipantInternal(callMode, user)
        } else {
            requestNewEngine("videoCall_accept") {
                LogUtils.warn(className, "acceptParticipant -> requestNewEngine -> ok, goto acceptParticipantInternal")
                if (rtcVer <= 0) {
                    LogUtils.warn(className, "acceptParticipant,delay it ...")
                    handler.postDelayed({
                        acceptParticipantInternal(callMode, user)
                    }, 2 * 1000L)
                } else {
                    acceptParticipantInternal(callMode, user)
                }
            }
        }
    }

    /**
     * The duplicate check repeats here because this may run after a delay or engine switch, when
     * the user could already have been added.
     */
    private fun acceptParticipantInternal(connectType: Int, user: LiveConnectUserModel) {
        LogUtils.warn(className, "acceptParticipantInternal,$user")

        if (callingUsers.indexOfKey(user.userID.toLongOrZero()) >= 0) {
            ToastUtils.showLong(R.string.live_videocall_connecting)
            return
        }

        // 先设置模式，再发送通话邀请
        callMode = connectType
        val apply = LiveCallModel.Builder()
                .setSubtype(3)
                .setToUid(user.userID).setStreamType(liveModel!!.stream_type)
                .setCreatorPeerInfo(liveModel!!.creatorPeerInfo).setVideoFlag("video" == user.connectType)
                .setConnectType(user.connectType)
                .setConnectMode(callMode)
                .build()
        // After sending subtype 3, the user is registered as a caller, other pending requests are
        // cleaned up, and a 5-second timeout drops them if they never connect.
        RoomTaskHolder.task?.sendCall(apply)
        addCaller(user.userID.toLongOrZero())
        cleanUpCallers(callMode, liveId, StringUtils.parseLong(user.userID))
        scheduleTimeout(user.userID.toLongOrZero())
    }

    /**
     * Runs on the main thread; the caller is removed only if still in the connecting state, so an
     * answered call is left alone.
     */
    private fun scheduleTimeout(uid: Long) {
        // 观众5秒钟未接受连线，移除弹出连线框
        timeoutDisposables.add(io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            val liveCallerBean = callingUsers.get(uid)
            if (liveCallerBean != null && liveCallerBean.isConnecting()) {
                //移除连线
                ToastUtils.showToast(R.string.live_videocall_anchor_accept_user_timeout)
                removeCaller(uid)
                onCallerChanged(uid)
            }
        }, 5L, TimeUnit.SECONDS))
    }

    /**
     * True only when stream_type is one of the four listed names and no engine switch is
     * publishing; any other type, or a switch in progress, means a new engine must be requested.
     */
    private fun checkPushEngineValid(from: String): Boolean {
        val streamType = liveModel!!.stream_type
        if (streamType.compareTo("3T") != 0 &&
            streamType.compareTo("zorro") != 0 &&
            streamType.compareTo("zego") != 0 &&
            streamType.compareTo("zego_hybrid") != 0) {
            return false
        }

        if (LiveEngineSwitchHelper.instance.isPublishing) {
            LiveActionTracker.INSTANCE.track(
                "publish", "checkPushEngineValid_changing",
                "scene=$from",
                "streamType=${LiveEngineSwitchHelper.instance.currentStreamType}"
            )
            return false
        }

        return true
    }

    /**
     * Uses rtc_type, not stream_type; an empty or unlisted type is tracked and nothing else
     * happens, so the callback never runs. On an error from requestPublish only a log line is
     * written.
     */
    private fun requestNewEngine(from: String, callback: Runnable) {
        LogUtils.warn(className, "requestNewEngine, createNewLiveStreamInfo begin...")
        val streamType = liveModel!!.rtc_type
        if (TextUtils.isEmpty(streamType) ||
            (streamType.compareTo("3T") != 0 &&
                    streamType.compareTo("zorro") != 0 &&
                    streamType.compareTo("zego") != 0 &&
                    streamType.compareTo("zego_hybrid") != 0)
        ) {
            LiveActionTracker.INSTANCE.track(
                "publish", "requestNewEngine_unknown_type",
                "error=invalid_stream_type",
                "streamType=${streamType}"
            )
            return
        }
        LiveEngineSwitchHelper.instance.requestPublish(from, streamType)
            .onFinish(RunnableWrapper(callback))
            .onError(Runnable {
                LogUtils.warn(className, "requestNewEngine, failed...")
            })
    }

    private class RunnableWrapper(private val runnable: Runnable) : Runnable {
        override fun run() {
            runnable.run()
        }
    }

    override fun onUsersChanged(callType: Int, connectUsers: List<LiveConnectUserModel>?) {
        super.onUsersChanged(callType, connectUsers)
    }

    /**
     * Each pick hangs up the old user with subtype 11 and stores the new user; the new connection
     * starts only when handleUidReply later sees the old uid.
     */
    private fun showParticipantDialog(participant: LiveConnectUserModel, isAuto: Boolean) {
        participantDialog2 = VideoCallListDialog(activity)
        participantDialog2?.showCallers(callingUsers, participant)
        participantDialog2?.setListener(object : VideoCallListDialog.OnCallUserSelectListener {
            override fun onUserPicked(oldUser: UserModel, newUser: LiveConnectUserModel) {
                participantDialog2?.dismissDialog2()
                removeCaller(oldUser.userID.toLongOrZero())
                val liveCallModel = LiveCallModel.Builder()
                        .setSubtype(11)
                        .setToUid(oldUser.userID)
                        .setVideoFlag(true)
                        .setConnectMode(callMode)
                        .build()
                RoomTaskHolder.task?.sendCall(liveCallModel)
                sendLiveMessage(34, oldUser.userID)
                pendingUid = oldUser.userID ?: ""
                pendingUser = newUser
                autoConnect = isAuto
                logReplace(newUser)
            }
        })
    }

    /**
     * Acts only on a reply for the stored uid; pendingUid is cleared at once, so a repeated reply
     * is ignored, and the connect runs 1.5 seconds later.
     */
    private fun handleUidReply(uid: String?) {
        if (pendingUser != null && !TextUtils.isEmpty(uid) && uid == pendingUid) {
            if (autoConnect) {
                handler.postDelayed(Runnable {
                    acceptParticipant(callMode, pendingUser!!)
                    pendingUser = null
                }, 1500)
            } else {
                handler.postDelayed(Runnable {
                    requestParticipant(callMode, pendingUser!!)
                    pendingUser = null
                }, 1500)
            }
            pendingUid = ""
        }
    }

    /**
     * Same engine check as acceptParticipant, but the invitation is sent right after the switch,
     * with no extra delay.
     */
    private fun requestParticipant(connectMode: Int, connectUser: LiveConnectUserModel) {
        LogUtils.warn(className, "requestParticipant,$connectUser")
        LiveActionTracker.INSTANCE.track("publish", "videoCall_requestParticipant", "uid=${connectUser.userID}", "streamType=${liveModel!!.stream_type}")
        if (checkPushEngineValid("videoCall_requestParticipant")) {
            //已经是新的推流，直接连线
            inviteUser(connectMode, connectUser)
        } else {
            requestNewEngine("videoCall_request") {
                LogUtils.warn(className, "requestParticipant -> requestNewEngine -> ok, goto requestParticipantInternal")
                inviteUser(connectMode, connectUser)
            }
        }
    }

    /**
     * Sends a subtype 1 invitation only when a window is free: mode 0 needs slot 0 free, or slot 1
     * free with slot 0 held by another uid; mode 1 needs no split view. Any other mode sends
     * nothing.
     */
    private fun inviteUser(connectMode: Int, connectUser: LiveConnectUserModel) {
        sendLiveMessage(62)
        var canRequest = false
        //请求把用户拉入连线，先检查用户是否在连线列表里
        if (callingUsers.indexOfKey(connectUser.userID.toLongOrZero()) >= 0) {
            ToastUtils.showLong(R.string.live_videocall_connecting)
            return
        }
        if (connectMode == 0) {
            // 有空闲窗口时才能发起请求
            if (!liveCallMultiView!!.index0.isConnected()
                || (!liveCallMultiView!!.index1.isConnected() && liveCallMultiView!!.index0.getUserInfo() != null
                        && liveCallMultiView!!.index0.getUserInfo()!!.uid != StringUtils.parseLong(connectUser.userID))
            ) {
                canRequest = true
            }
        }
        if (connectMode == 1) {
            if (splitCallView == null) {
                canRequest = true
            }
        }
        if (!canRequest) {
            return
        }

        // 先设置模式，再发送通话邀请。
        callMode = connectMode
        connectingUser = connectUser
        // startCountdown runs before showVideoCallDialog, so the dialog is built with the freshly
        // reset 30 seconds.
        val userInfo = UserInfo.parseFromUserModel(connectUser)
        //开始请求倒计时
        startCountdown(userInfo)
        //显示等待页面
        showVideoCallDialog(connectUser)
        val callModel = LiveCallModel.Builder()
                .setSubtype(1).setToUid(
                connectUser.userID
        ).setVideoFlag(true).setStreamType(liveModel!!.stream_type).setCreatorPeerInfo(
                liveModel!!.creatorPeerInfo
        ).setConnectMode(callMode)
                .build()
        // The caller is added to callingUsers only after the server confirms. An error leaves the
        // list unchanged.
        RoomTaskHolder.task?.sendCallWithCallback(callModel, object : ResponseHandler<CommonRes>() {
            override fun onResponse(result: CommonRes) {
                addCaller(connectUser.userID.toLongOrZero())
            }

            override fun onError(code: Int, msg: String?) {
                // Posted to the main thread, since the response callback thread is not given here.
                handler.post {
                    if (activity == null) return@post
                    backToCallList()
                }
            }
        })
    }

    /** Closes the wait dialog and shows the list again, so the anchor picks anew. */
    private fun backToCallList() {
        setupMultiCallView()
        //取消的时候 关闭弹框
        videoCallDialog?.dismissAllowingStateLoss()
        videoCallDialog = null
        //取消的时候再次显示列表 重新选择
        connectingUser?.let {
            showCallDialog(it)
        }
        connectingUser = null
        sendLiveMessage(63)
    }

    /**
     * Calls deleteLiveConnect for modes 0 and 1 with the room and uid, drops that uid's call model
     * from LiveCallManager, and sends message 46.
     */
    private fun cleanUpCallers(callMode: Int, roomId: Long, exceptUid: Long) {
        deleteLiveConnect(0, roomId, exceptUid)
        deleteLiveConnect(1, roomId, exceptUid)
        LiveCallManager.instance.removeCallModel(exceptUid.toString())
        sendLiveMessage(46)
    }


    /**
     * Looks the uid up in multiConnectUsers for mode 0 or in splitConnectUsers for mode 1; an
     * empty uid or another mode gives null.
     */
    private fun findUserModel(callMode: Int, uid: String?): LiveConnectUserModel? {
        return when {
            TextUtils.isEmpty(uid) -> null
            callMode == 0 -> multiConnectUsers[StringUtils.parseLong(uid)]
            callMode == 1 -> splitConnectUsers[StringUtils.parseLong(uid)]
            else -> null
        }
    }

    /**
     * While an invitation is active, reopens its wait dialog rather than the choice dialog; in
     * split mode with an active call only a toast is shown. The engine idle time is reset in every
     * case.
     */
    override fun showCallChoiceDialog() {
        if (LiveCallManager.instance.active) {//视频通话中。。。
            connectingUser?.let {
                showVideoCallDialog(it)
            }
        } else {
            if (isSplitMode && hasActiveCall()) {
                ToastUtils.showLong(R.string.live_call_split_connecting_limit_tip)
            } else {
                super.showCallChoiceDialog()
            }
        }
        LiveEngineSwitchHelper.instance.resetIdleTime()
    }

    /**
     * 多人视频通话倒计时展示的弹框
     */
    private fun startCountdown(info: UserInfo) {
        countdownSeconds = 30
        setupMultiCallView()
        // Ticks once a second; after 30 ticks countdownSeconds is 0, so the dialogs switch and the
        // invitation ends as timed out, and setupMultiCallView disposes this timer before a 31st
        // tick.
        countdownTimer = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS).take(31)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Consumer {
                    countdownSeconds--
                    when {
                        countdownSeconds <= 0 -> {
                            setupMultiCallView()
                            //取消的时候 关闭弹框
                            videoCallDialog?.dismissAllowingStateLoss()
                            videoCallDialog = null
                            //取消的时候再次显示列表 重新选择
                            connectingUser?.let {
                                showCallDialog(it)
                            }
                            onUserInfoSelected(info, true)
                        }
                    }

                })
        //正式发起呼叫
        LiveCallManager.instance.active = true
        sendLiveMessage(112)
    }

    /**
     * 停止呼叫倒计时
     */
    private fun setupMultiCallView() {
        LiveCallManager.instance.active = false
        sendLiveMessage(113)
        if (countdownTimer != null && !countdownTimer!!.isDisposed) {
            countdownTimer?.dispose()
        }
        countdownTimer = null
    }

    /**
     * Keeps an already attached dialog rather than stacking a second one.
     */
    private fun showVideoCallDialog(user: LiveConnectUserModel) {
        if (videoCallDialog != null) {
            if (videoCallDialog!!.isAdded) {
                return
            }
        }
        videoCallDialog = CallRequestWaitDialog.newInstance(
            callMode,
            user.avatar ?: "",
            countdownSeconds
        )
        videoCallDialog?.listener = (object : CallRequestWaitListener {
            // Cancelling ends the invitation as not timed out, so the user receives subtype 14
            // with "false".
            override fun onCancelled() {
                setupMultiCallView()
                onUserInfoSelected(UserInfo.parseFromUserModel(user), false)
                //取消的时候 关闭弹框
                videoCallDialog?.dismissAllowingStateLoss()
                videoCallDialog = null
            }

            override fun onDismissed() {
                videoCallDialog = null
            }
        })
        videoCallDialog?.showAllowingStateLoss(fragmentManager!!, CallRequestWaitDialog::class.java.simpleName)
    }

    /**
     * Not shown when an attached one exists, and nothing is shown while isStickersEnabled is true;
     * retry sends a new invitation in the opponent's connectMode, change person reopens the call
     * list.
     */
    private fun showCallDialog(opponent: LiveConnectUserModel) {
        if (callDialog != null) {
            if (callDialog!!.isAdded) {
                return
            }
        }
        if (!LiveRoomState.instance.isStickersEnabled) {
            callDialog = CallRequestFailDialog.newInstance()
            callDialog?.listener = (object : CallRequestFailListener {
                override fun onReApply() {
                    inviteUser(opponent.connectMode, opponent)
                    //关闭弹框
                    callDialog?.dismissAllowingStateLoss()
                    callDialog = null
                }

                override fun onChangePerson() {
                    showCallFragment(opponent.connectMode)
                    //关闭弹框
                    callDialog?.dismissAllowingStateLoss()
                    callDialog = null
                }

            })
            callDialog?.showAllowingStateLoss(fragmentManager!!, CallRequestFailDialog::class.java.simpleName)
        }
    }

    override fun onCameraClick() {

    }

}
