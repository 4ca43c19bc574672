/*
 * Runs the video-call part of a live room on top of LiveRoomPage. It turns handler messages into
 * participant windows, tracks connected callers and their call start times, and sends analytics
 * events. handleMessage2 receives messages and passes call-signal models to handleCallSubtype,
 * which posts them back as other numbered messages through sendLiveMessage. Add and remove
 * messages then go through addParticipantWindow and removeParticipantWindow to the two-slot
 * SplitVideoLayout (callMode 0) or to a single VideoCallView (callMode 1). setRootView must run
 * first, since it finds the container views and builds the multi-call layout; release2 stops
 * heartbeats and resets LiveCallManager.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Message
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.log.AppLogger
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveCallerBean
import com.lorrenia.livelib.bean.LiveConnectUserModel
import com.lorrenia.livelib.bean.LiveParticipantsResponse
import com.lorrenia.livelib.event.EmptyHolder
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.dialog.VideoCallInfoDialog
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.sdk.LiveCallModel
import com.lorrenia.livelib.room.sdk.StreamTypeSupport
import com.lorrenia.livelib.room.videocall.CallHeartbeatManager
import com.lorrenia.livelib.room.videocall.LiveCallManager
import com.lorrenia.livelib.room.videocall.LiveCallModeDialog
import com.lorrenia.livelib.room.videocall.LiveCallSplitBgView
import com.lorrenia.livelib.room.videocall.LiveVideoCallDialogFragment
import com.lorrenia.livelib.room.videocall.model.VideoCallModel
import com.lorrenia.livelib.room.videocall.model.VideoCallTime
import com.lorrenia.livelib.room.videocall.view.ParticipantVideoView
import com.lorrenia.livelib.room.videocall.view.RoleType
import com.lorrenia.livelib.room.videocall.view.RoomVideoCallListener
import com.lorrenia.livelib.room.videocall.view.SplitVideoLayout
import com.lorrenia.livelib.room.videocall.view.VideoCallView
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager

/**
 * 直播房间（带视频连线）的基类
 */
abstract class LiveCallRoomBase(activity: Activity, roomInfo: LiveRoomInfoProvider?) : LiveRoomPage(activity, roomInfo), LiveVideoCallDialogFragment.VideoCallListener, RoomVideoCallListener {


    /**
     * Callers keyed by uid. addCaller fills it when a call start time arrives, and removeCaller
     * empties it, including on heartbeat timeout. The lazy delegate creates the array on first
     * access, and its size is passed to LiveVideoCallDialogFragment.newInstance.
     */
    val callingUsers: LongSparseArray<LiveCallerBean> by lazy { LongSparseArray<LiveCallerBean>() }
    /**
     * The setter forwards every assignment to the room info, even when the value has not changed.
     * Any value other than 0 or 1 makes isMultiMode and isSplitMode both false, so the
     * mode-specific window code then does nothing.
     */
    var callMode: Int = 0
        set(value) {
            field = value
            getRoomInfo()?.switchCallMode(value)
        }
    val isMultiMode: Boolean
        get() = callMode == 0
    val isSplitMode: Boolean
        get() = callMode == 1
    /**
     * The containers are found in setRootView and stay null until then, so earlier window
     * operations on them do nothing.
     */
    private var splitCallRoot: FrameLayout? = null
    private var multiCallRoot: FrameLayout? = null
    var callFragment: LiveVideoCallDialogFragment? = null
        private set
    private var splitBgView: LiveCallSplitBgView? = null
    /**
     * Found on the activity rather than on the room root view; ensureSplitBgView inflates it at
     * most once.
     */
    private var splitBgViewStub: ViewStub? = null
    var splitCallView: VideoCallView? = null
        private set
    var participantDialog: VideoCallInfoDialog? = null
    var liveCallMultiView: SplitVideoLayout? = null
        private set
    /**
     * Call start times, kept to one entry per uid by the message-42 branch of handleMessage2.
     * onRoleAction reads them to start the info dialog timer.
     */
    val videoCallTimes = ArrayList<VideoCallTime>()
    /**
     * Refilled by replaceConnectUsers: list type 0 goes here, type 1 goes to splitConnectUsers.
     */
    val multiConnectUsers = LongSparseArray<LiveConnectUserModel>()
    val splitConnectUsers = LongSparseArray<LiveConnectUserModel>()
    /**
     * Makes addCaller and removeCaller run one at a time on callingUsers.
     */
    private val lock = Any()
    var heartbeatManager: CallHeartbeatManager? = null
        private set

    init {
        // With no liveModel, the room gets no heartbeat manager and does not register as the
        // LiveCallManager delegate.
        if (liveModel != null) {
            // Only when isLive() is true does the manager get a timeout callback; otherwise it is
            // built with no callback.
            heartbeatManager = if(isLive()) CallHeartbeatManager(
                object : CallHeartbeatManager.HeartbeatCallback {
                    override fun onTimeout(uid: Long) {
                        // The timeout acts only on uids still in callingUsers, so a caller that
                        // was already removed does not trigger a second message, event or toast.
                        // removeCaller also drops the uid from the heartbeat manager.
                        if(callingUsers.indexOfKey(uid) >= 0) {
                            LiveActionTracker.INSTANCE.track("publish", "videocall_heartbeat_timeout", "uid=$uid")
                            removeCaller(uid)
                            sendLiveMessage(59, uid.toString())
                            logHeartbeatOut(uid.toString())
                            ToastUtils.showToast(R.string.live_videocall_user_heartbeat_timeout)
                        }
                    }
                })
            else CallHeartbeatManager()
            // Registers this room with the shared LiveCallManager; release2 later calls reset on
            // that manager.
            LiveCallManager.instance.setVideoCallDelegate(this)
        }
    }


    override fun onPause() {
        super.onPause()
        dismissParticipantDialog()
    }

    /**释放资源**/
    override fun release2() {
        // Stops and drops the heartbeat manager before the parent release. Any later removeCaller
        // then skips the heartbeat step because of the null-safe call.
        heartbeatManager?.stopAll()
        heartbeatManager = null
        LiveCallManager.instance.reset()
        super.release2()
    }

    override fun setRootView(rootView: View?) {
        super.setRootView(rootView)
        // Must run before setupMultiCallView, because that method clears multiCallRoot and adds
        // the new layout to it.
        multiCallRoot = rootView?.findViewById(R.id.live_room_multi_call_root_view)
        splitCallRoot = rootView?.findViewById(R.id.live_room_split_call_root_view)
        splitBgViewStub = activity.findViewById(R.id.live_call_split_bg_viewstub)
        setupMultiCallView()
    }

    /**
     * Most branches act only when the signal's toUid equals the current user id. They do not
     * change the UI here; they repost the model or a uid as a numbered message. Subtypes 8/18 and
     * 10/19 skip the toUid check, but need a callerUid and attach cached UserInfo. Unlisted
     * subtypes are ignored.
     */
    private fun handleCallSubtype(callModel: LiveCallModel) {
        val hostId = UserManager.currentUserId
        when (callModel.subtype) {
            1 -> if (TextUtils.equals(hostId, callModel.toUid)) {
                // Subtype 1 also requires the sender to be the room creator.
                if (TextUtils.equals(callModel.fromUid, LiveRoomState.instance.creatorUid)) {
                    val liveModel = LiveRoomState.instance.liveModel
                    val isH264 =
                        TextUtils.equals("3T", liveModel?.stream_type) && DeviceUtils2.isX86()
                    // 邀请直播手机类型为x86时，不允许连线
                    if (!isH264) {
                        sendLiveMessage(25, callModel)
                    }
                }
            }
            2, 3 -> {
                // Subtypes 2 and 3 are dropped while a PK is active or while the app is in the
                // background.
                val isBackground = DeviceUtils2.isAppBackground(App.INSTANCE)
                if (TextUtils.equals(hostId, callModel.toUid) && !PkManager.instance.isPkActive && !isBackground) {
                    sendLiveMessage(26, callModel)
                }
            }
            4 -> if (TextUtils.equals(hostId, callModel.toUid)) {
                sendLiveMessage(27, callModel.callerUid)
            }
            8, 18 -> {
                if (TextUtils.isEmpty(callModel.callerUid)) {
                    return
                }
                // toLongOrZero turns a callerUid that is not a number into a cache lookup for uid
                // 0.
                callModel.userInfo = UserInfoCache.getInstance().getUserInfo(callModel.callerUid.toLongOrZero())
                sendLiveMessage(33, callModel)
            }
            9 ->
                if (TextUtils.equals(hostId, callModel.toUid)) {
                    sendLiveMessage(47, callModel.disconnectType, callModel.toUid)
                }
            10, 19 -> {
                if (TextUtils.isEmpty(callModel.callerUid)) {
                    return
                }
                callModel.userInfo = UserInfoCache.getInstance().getUserInfo(callModel.callerUid.toLongOrZero())
                sendLiveMessage(41, callModel)
            }
            11 -> if (TextUtils.equals(hostId, callModel.toUid)) {
                sendLiveMessage(29, callModel.toUid)
            }
            // Subtypes 12 and 13 change the pending call list in LiveCallManager only when
            // isLive() is true, then post 46 so listeners can refresh.
            12 -> if (TextUtils.equals(hostId, callModel.toUid) && isLive()) {
                LiveCallManager.instance.addCallModel(callModel)
                sendLiveMessage(46)
            }
            13 -> if (TextUtils.equals(hostId, callModel.toUid) && isLive()) {
                LiveCallManager.instance.removeCallModel(callModel.fromUid)
                sendLiveMessage(46)
            }
            14 -> if (TextUtils.equals(hostId, callModel.toUid)) {
                sendLiveMessage(49, callModel)
            }
            16 -> if (TextUtils.equals(hostId, callModel.toUid)) {
                sendLiveMessage(59, callModel.fromUid)
            }
            else -> {
            }
        }
    }

    /**处理子类型消息**/
    override fun handleMessage2(msg: Message?) {
        // Dispatches on msg.what. Payload types are checked before each cast, so a message with
        // the wrong obj type is silently ignored.
        if (msg?.what == 3018) {
            if (msg.obj is LiveCallModel) {
                val callModel = msg.obj as LiveCallModel
                handleCallSubtype(callModel)
            }
        } else if (msg?.what == 6002) {
            // Reloads the participant list as a non-connected client, so the stage reconciliation
            // in loadParticipants runs.
            loadParticipants(false)
        } else if (msg?.what == 39) {
            if (msg.obj is VideoCallModel) {
                val videoCallModel = msg.obj as VideoCallModel
                if (TextUtils.isEmpty(videoCallModel.uid)) {
                    return
                }
                //播放状态或者连线成功,普通模式
                val showLoading = isLive() || (LiveRoomState.instance.isGuestOnStage && UserManager.currentUserId == videoCallModel.uid)
                LogUtils.debug(className, "orin debug test MSG_ROOM_PSI_MSG_PARTICIPANT_ADD:" + videoCallModel.index + "," + videoCallModel.uid + ",showLoading:" + showLoading)
                // The mode is set before addParticipantWindow because that method branches on
                // isMultiMode and isSplitMode.
                callMode = videoCallModel.connectMode
                addParticipantWindow(videoCallModel, showLoading)
                // Marks the caller connected only if it is already in callingUsers; otherwise the
                // lookup returns null and nothing happens.
                val callerBean = callingUsers[videoCallModel.uid.toLongOrZero()]
                callerBean?.changeConnected()
            }
        } else if (msg?.what == 40) {
            val index = msg.arg1
            LogUtils.debug(className, "orin debug test MSG_ROOM_PSI_MSG_PARTICIPANT_REMOVE:$index")
            // arg1 carries the slot index; in split mode the index is not used.
            removeParticipantWindow(index)
        } else if (msg?.what == 41) {
            if (msg.obj is LiveCallModel) {
                val callModel = msg.obj as LiveCallModel
                if (TextUtils.isEmpty(callModel.callerUid)) {
                    return
                }
                LogUtils.debug(className, "orin debug test MSG_ROOM_PSI_MSG_PARTICIPANT_QUIT_NOTIFY_AUDIENCE:" + callModel.posIndex + "," + callModel.callerUid)
                removeParticipantWindow(callModel.posIndex)
            }
        } else if (msg?.what == 33) {
            if (msg.obj is LiveCallModel) {
                val callModel = msg.obj as LiveCallModel
                if (TextUtils.isEmpty(callModel.callerUid)) {
                    // A join notice with no callerUid is written to the log and dropped.
                    logCallModel(callModel)
                    return
                }
                LogUtils.debug(className, "orin debug test MSG_ROOM_PSI_MSG_PARTICIPANT_JOIN_NOTIFY_AUDIENCE:" + callModel.posIndex + "," + callModel.callerUid)
                callMode = callModel.connectMode
                // The window is built with no UserInfo and is bound without the loading state.
                addParticipantWindow(VideoCallModel(callModel.posIndex, callModel.callerUid, callModel.isVideoFlag, null, callModel.connectMode), false)
            }
        } else if (msg?.what == 42) {
            // Start times are ignored while a PK is active.
            if (msg.obj is VideoCallTime && !PkManager.instance.isPkActive) {
                LogUtils.warn(className, "participant_push_start_time")
                val videoTime = msg.obj as VideoCallTime
                //先删除已经存在同样uid的对象
                for (callTime in videoCallTimes) {
                    if (callTime.uid == videoTime.uid) {
                        videoCallTimes.remove(callTime)
                        //remove调动之后不能再进行循环，易发生异常
                        break
                    }
                }
                // addCaller skips uid 0 and uids already present, so a repeated start does not
                // duplicate the caller.
                addCaller(videoTime.uid.toLongOrZero())
                videoCallTimes.add(videoTime)
                applyParticipantTime(videoTime)
                updateCallLayout()
            }
        } else if (msg?.what == 43) {
            if (msg.obj is String) {
                val cancelUid = msg.obj as String
                // Removes only the first entry matching the uid. The caller stays in callingUsers.
                if (videoCallTimes.size > 0) {
                    var cancelTime: VideoCallTime? = null
                    for (it in videoCallTimes) {
                        if (it.uid == cancelUid) {
                            cancelTime = it
                            break
                        }
                    }
                    cancelTime?.let {
                        videoCallTimes.remove(cancelTime)
                    }
                }
            }
        } else if (msg?.what == 5004) {
            // Message 5004 opens the multi/split mode chooser.
            showCallChoiceDialog()
        }
    }

    /**
     * Fetches the participants of liveId, limited to the active stream types. On success it sets
     * the mode, reconciles the on-stage flag in room mode two, clears stale windows on the
     * non-live side, and adds a window per listed user. Passing true skips the reconciliation and
     * skips adding a window for the current user.
     */
    fun loadParticipants(isConnected: Boolean) {
        val observer: ApiObserver<LiveParticipantsResponse> = object : ApiObserver<LiveParticipantsResponse>() {
            // Errors are ignored, so the windows stay as they were.
            override fun showError(code: Int, message: String) {}
            override fun onFinish() {}
            override fun onDestroy2() {}
            override fun onSuccess(response: LiveParticipantsResponse) {
                val list = response.data?.userList
                list?.let {
                    // The mode changes only for a non-empty list with a connectMode of MULTI or
                    // SPLIT, in any letter case; otherwise the previous callMode stays.
                    if(it.isNotEmpty()) {
                        if("MULTI".equals(response.data?.connectMode, true)) {
                            callMode = 0
                        }
                        else if("SPLIT".equals(response.data?.connectMode, true)) {
                            callMode = 1
                        }
                    }
                }
                if (!isConnected) {
                    // containsSelf is false when the response data or the list is null.
                    val containsSelf = response.data?.userList?.any { TextUtils.equals(it.userID, UserManager.currentUserId) } == true
                    if (LiveRoomState.instance.isRoomModeTwo) {
                        // A guest flagged on stage but missing from the server list triggers the
                        // onLiveCallStarted hook; any other case releases the video. After that
                        // the flag is set to what the server reported.
                        if (LiveRoomState.instance.isGuestOnStage && !containsSelf) {
                            onLiveCallStarted()
                        } else {
                            getRoomInfo()?.releaseVideo()
                        }
                        LiveRoomState.instance.isGuestOnStage = containsSelf
                        sendLiveMessage(90)
                    }
                }

                // When isLive() is false, the current mode's slots are reset before windows are
                // added again, so users who left the list lose their window.
                if (!isLive()) {
                    if (isMultiMode) {
                        liveCallMultiView?.index0?.reset()
                        liveCallMultiView?.index1?.reset()
                    }
                    if (isSplitMode) {
                        splitCallView?.getParticipantVideoView()?.reset()
                    }
                }
                dismissParticipantDialog()
                refreshLayout()
                response.data?.userList?.forEach { u ->
                    val userInfo = UserInfo.parseFromUserModel(u)
                    userInfo.followState = if (u.isFollowed) 1 else 0
                    if (!isConnected || u.userID != UserManager.currentUserId) {
                        // A null userID becomes an empty string. Each window uses the slot index
                        // from the server and the callMode chosen above.
                        val callModel = VideoCallModel(u.index, u.userID ?: "", u.isVideo(), userInfo, callMode)
                        addParticipantWindow(callModel, false)
                    }
                }
            }
        }
        // Joins the active types with commas: ["a","b","c"] gives "a,b,c", and an empty list gives
        // "".
        val mediaTypes = StringBuilder()
        val activeTypes = StreamTypeSupport.activeTypes
        activeTypes.indices.forEach {
            if (it == 0) {
                mediaTypes.append(activeTypes[it])
            } else {
                mediaTypes.append(",").append(activeTypes[it])
            }
        }
        // The request goes through the write-through cache transformer. Its disposable is
        // registered with addDisposable.
        LiveApiRepository.api2.getParticipants(liveId, mediaTypes.toString())
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }


    fun dismissParticipantDialog() {
        participantDialog?.dismissDialog2()
    }


    fun notifyCaseListener(liveCallModel: LiveCallModel) {
        RoomTaskHolder.task?.sendCall(liveCallModel)
    }

    private fun setupMultiCallView() {
        // Clearing first means a repeated setRootView leaves only one layout in the container.
        if (multiCallRoot?.childCount ?: 0 > 0) {
            multiCallRoot?.removeAllViews()
        }
        // The subclass picks the style, and this room receives the layout's callbacks.
        liveCallMultiView = SplitVideoLayout(activity, getCallViewStyle(), this)
        multiCallRoot?.addView(liveCallMultiView)
        refreshLayout()
    }

    private fun refreshLayout() {
        liveCallMultiView?.let {
            it.setType(getCallViewStyle())
        }
        multiCallRoot?.requestLayout()
    }

    abstract fun getCallViewStyle(): RoleType

    /**
     * Does nothing while the activity is finishing. The EmptyHolder event is emitted even when
     * neither mode matched.
     */
    private fun addParticipantWindow(videoCallModel: VideoCallModel, isConnected: Boolean) {
        // Activity finished
        if (ActivityUtils.isFinishing(activity)) {
            return
        }

        if (isMultiMode) {
            addMultiWindow(videoCallModel, isConnected)
        } else if (isSplitMode) {
            addSplitWindow(videoCallModel, isConnected)
        }
        CacheManager.instance.emit(EmptyHolder())
    }

    private fun addMultiWindow(videoCallModel: VideoCallModel, isConnected: Boolean) {
        refreshLayout()
        LogUtils.debug(className, "addMultiCallWindow " + getCallViewStyle() + ",videoCallModel: uid=" + videoCallModel.uid + ", index: " + videoCallModel.index)
        // Index 0 maps to index0 and any other index maps to index1.
        val participantVideoView = getParticipantView(videoCallModel)
        participantVideoView?.bind(videoCallModel, isConnected)
        updateCallLayout()
    }

    private fun addSplitWindow(videoCallModel: VideoCallModel, isConnected: Boolean) {
        // Only one split view exists at a time; later adds are ignored until clearSplitCallView.
        if (splitCallView != null) {
            return
        }
        if (isLive() || LiveRoomState.instance.isGuestOnStage) {
            ensureSplitBgView()
            splitBgView?.visibility = View.VISIBLE
        }
        // Audience mode is used only in room mode two, and only when the current user is not a
        // guest on stage.
        val isRoomModeTwo = LiveRoomState.instance.isRoomModeTwo && !LiveRoomState.instance.isGuestOnStage
        splitCallView = VideoCallView(activity, audienceMode = isRoomModeTwo)
        splitCallRoot?.addView(splitCallView)
        splitCallView?.setRoomVideoCallListener(this)
        splitCallView?.setData(videoCallModel.userInfo)
        splitCallView?.getParticipantVideoView()?.let {
            LogUtils.debug(className, "addSplitCallWindow " + getCallViewStyle() + ",videoCallModel: uid=" + videoCallModel.uid)
            it.bind(videoCallModel, isConnected)
        }
        // Message 110 follows a split window being added, and 111 follows its removal.
        sendLiveMessage(110)
    }

    fun clearSplitCallView() {
        splitCallView = null
        splitCallRoot?.removeAllViews()
    }

    private fun ensureSplitBgView() {
        if (splitBgView == null) {
            // A ViewStub can be inflated only once, so the cached splitBgView stops a second
            // inflate, which would throw.
            splitBgView = splitBgViewStub?.inflate()?.findViewById(R.id.live_call_split_bg_view)
        }

    }

    private fun getParticipantView(videoCallModel: VideoCallModel?): ParticipantVideoView? {
        videoCallModel ?: return null
        return if (videoCallModel.index == 0) liveCallMultiView!!.index0 else liveCallMultiView!!.index1
    }

    /**
     * In multi mode, reads the caller uid of the slot at index and then resets that slot. In split
     * mode, tears down the single view whatever the index is. The uid for the current mode is
     * passed to removeCaller, which ignores 0.
     */
    private fun removeParticipantWindow(index: Int) {
        LogUtils.debug(className, "orin debug test removeParticipantWindow:$index")
        val callerUid: Long = if (isMultiMode) {
            val participantWindow: ParticipantVideoView = if (index == 0) liveCallMultiView!!.index0 else liveCallMultiView!!.index1
            val callerUid = participantWindow.getCallerUid()
            participantWindow.reset()
            callerUid
        } else {
            0L
        }


        val splitCallUid: Long = if (isSplitMode) {
            val callUid: Long = splitCallView?.getParticipantVideoView()?.getCallerUid() ?: 0L
            splitCallView?.getParticipantVideoView()?.reset()
            clearSplitCallView()
            if (isLive() || LiveRoomState.instance.isGuestOnStage) {
                splitBgView?.visibility = View.GONE
            }
            sendLiveMessage(111)
            callUid
        } else {
            0L
        }
        val removedUid = if (isSplitMode) splitCallUid else callerUid
        removeCaller(removedUid)

        LogUtils.debug(className, "removeParticipantWindow index=$index; getCallerUid=$removedUid")
        refreshLayout()
        dismissParticipantDialog()
        updateCallLayout()
    }

    /**
     * With any caller, posts 68 with 1 and the index0 width; the width is 0 if the slot has not
     * been laid out yet. With no caller, posts 68 with 0. Nothing is sent before the multi layout
     * exists.
     */
    fun updateCallLayout() {
        liveCallMultiView?.let {
            if (it.hasCaller()) {
                val participantView = it.index0
                val contentWidth = participantView.width
                sendLiveMessage(68, 1, contentWidth)
            } else {
                sendLiveMessage(68, 0)
            }
        }
    }

    /**
     * Resets only the slots whose view reports isMuted; the split view is also removed in that
     * case.
     */
    fun clearFinishedWindows() {
        if (isMultiMode) {
            liveCallMultiView?.let {
                if (it.index0.isMuted()) {
                    it.index0.reset()
                }
                if (it.index1.isMuted()) {
                    it.index1.reset()
                }
            }
        }

        if (isSplitMode) {
            if (splitCallView?.getParticipantVideoView()?.isMuted() == true) {
                splitCallView?.getParticipantVideoView()?.reset()
                clearSplitCallView()
            }
        }
        dismissParticipantDialog()
        updateCallLayout()
    }

    open fun onUserInfoSelected(userInfo: UserInfo?, canSetGuest: Boolean) {
        // Posts 47 with the current user id and drops the selected user from callingUsers.
        sendLiveMessage(47, UserManager.currentUserId)
        if (userInfo != null) {
            removeCaller(userInfo.uid)
        }
    }

    open fun onLiveCallStarted() {
    }

    /**
     * Actions 1, 3 and 4 each create a new info dialog, replacing the reference to any earlier
     * one; action 2 posts 4 with the user. Action 3 resets the timer. The other actions start it
     * from the matching start time, or dismiss the dialog when there are no times or no user.
     */
    override fun onRoleAction(action: Int, userInfo: UserInfo?) {
        if (action == 4
                || action == 1
                || action == 3) {
            // 打开视频详情
            participantDialog = VideoCallInfoDialog(activity)
            participantDialog?.setUserInfo(userInfo)
            participantDialog?.show2()
            participantDialog?.setCallType(action)
            if (action == 3) {
                participantDialog?.resetTime()
            } else {
                if (videoCallTimes.isNotEmpty() && null != userInfo) {
                    videoCallTimes.forEach {
                        // VideoCallTime keeps the uid as a string, so the Long uid is converted
                        // before comparing.
                        if (it.uid == userInfo.uid.toString()) {
                            participantDialog?.startTimer(it.startTime)
                        }
                    }
                } else {
                    participantDialog?.dismissDialog2()
                }
            }
            participantDialog?.setListener(object : VideoCallInfoDialog.OnCallInfoListener {
                override fun onClose() {
                    if (participantDialog != null) {
                        participantDialog?.dismissDialog2()
                    }
                }

                override fun onEndCall(userInfo: UserInfo) {
                    this@LiveCallRoomBase.onEndCall(userInfo)
                }

                override fun onDismissed() {
                    // Clearing the field here makes dismissParticipantDialog do nothing until
                    // another dialog is opened.
                    participantDialog = null
                }

            })
        } else if (action == 2) {
            sendLiveMessage(4, userInfo)
        }
    }

    open fun onEndCall(userInfo: UserInfo) {
        // do nothing
    }

    /**
     * Returns "live_connection" while any multi slot or the split view is connected, and "live"
     * otherwise.
     */
    fun getLiveSource(): String {
        val multiView = liveCallMultiView
        if (multiView != null && (multiView.index0.isConnected() || multiView.index1.isConnected())) {
            return "live_connection"
        }
        if (splitCallView?.getParticipantVideoView()?.isConnected() == true) {
            return "live_connection"
        }
        return "live"
    }

    override fun onUsersChanged(type: Int, users: List<LiveConnectUserModel>?) {
        replaceConnectUsers(type, users)
    }

    /**
     * Types other than 0 and 1 are ignored. The target is cleared and then refilled; user IDs that
     * parse to 0 or less are dropped, and a repeated uid keeps the last model.
     */
    private fun replaceConnectUsers(type: Int, users: List<LiveConnectUserModel>?) {
        val callUsers: LongSparseArray<LiveConnectUserModel>? = when (type) {
            0 -> multiConnectUsers
            1 -> splitConnectUsers
            else -> null
        }

        callUsers?.let {
            it.clear()
            users?.forEach { userModel ->
                val uid = StringUtils.parseLong(userModel.userID)
                if (uid > 0) {
                    it.put(uid, userModel)
                }
            }
        }
    }

    fun logConnectRequest(action: Int, userInfo: LiveConnectUserModel) {
        val params = HashMap<String, Any?>()
        params["network"] = NetworkUtil.getNetworkType(App.INSTANCE)
        params["live_id"] = liveId
        params["broadcaster_id"] = hostId
        params["user_id"] = userInfo.userID
        params["media_type"] = userInfo.connectType
        // Action 1 logs "accept_connect", and every other action logs "request_connect".
        val event = if (action == 1) "accept_connect" else "request_connect"
        EventLogger.instance.logEvent("live_room", event, null, params)
    }

    fun logHeartbeatOut(uid: String) {
        val params = HashMap<String, Any?>()
        val type = NetworkUtil.getNetworkType(App.INSTANCE)
        params["network"] = type
        params["live_id"] = liveId
        params["broadcaster_id"] = hostId
        params["user_id"] = uid
        EventLogger.instance.sendEvent("live_room", "video_call_hb_out", null, params)
    }

    fun logCallSuccess(time: VideoCallTime, streamType: String) {
        val params = HashMap<String, Any?>()
        val type = NetworkUtil.getNetworkType(App.INSTANCE)
        params["network"] = type
        params["live_id"] = liveId
        params["broadcaster_id"] = hostId
        params["media_type"] = if (time.isVideo) "video" else "audio"
        params["stream_type"] = streamType
        params["index"] = time.index
        EventLogger.instance.sendEvent("live_room", "video_call_success", null, params)
    }

    fun logReplace(callUser: LiveConnectUserModel?) {
        val params = HashMap<String, Any?>()
        params["network"] = NetworkUtil.getNetworkType(App.INSTANCE)
        params["live_id"] = liveId
        params["broadcaster_id"] = hostId
        // The media type and user id are left out when callUser is null.
        callUser?.let {
            params["media_type"] = it.connectType
            params["user_id"] = it.userID
        }
        trackEvent("live_room", "replace", params)
    }

    fun logDisconnect(isVideo: Boolean, duration: Long) {
        if (activity != null) {
            val params = HashMap<String, Any?>()
            params["user_id"] = UserManager.currentUserId
            params["duration"] = duration
            params["stream_type"] = liveModel!!.stream_type
            if (isVideo) {
                params["media_type"] = "video"
            } else {
                params["media_type"] = "audio"
            }
            trackEvent("live_room", "disconnect", params)
        }
    }

    fun logCallModel(model: LiveCallModel) {
        // Any exception while building the log line is swallowed.
        try {
            val builder = StringBuilder()
            builder.append("LiveId:").append(liveId)
                    .append(",callerUid:").append(model.callerUid)
                    .append(",fromUid:").append(model.fromUid)
                    .append(",currentUserId:").append(UserManager.currentUserId)
                    .append(",posIndex:").append(model.posIndex)
                    .append(",isVideoFlag:").append(model.isVideoFlag)
                    .append(",connectType:").append(model.connectType)
            AppLogger.log(className, builder.toString())
        } catch (ignore: Exception) {
        }
    }

    /**
     * Starts the timer on the slot or split view for the current mode, then logs a success event
     * with the room's stream_type.
     */
    private fun applyParticipantTime(callTime: VideoCallTime?) {
        if (callTime != null) {
            if (isMultiMode) {
                val participantView = if (callTime.index == 0) liveCallMultiView!!.index0 else liveCallMultiView!!.index1
                participantView.startCall(callTime)
            }
            if (isSplitMode) {
                splitCallView?.startCall(callTime)
            }

            val streamType = liveModel!!.stream_type
            logCallSuccess(callTime, streamType)
            LogUtils.debug(className, "onPushParticipantSuccess uid=" + callTime.uid + ";isVideo=" + callTime.isVideo)
        }
    }

    open fun showCallChoiceDialog() {
        // Does nothing without a fragment manager. A mode dialog that is already added blocks a
        // second one.
        fragmentManager?.let {
            val fragment: Fragment? = it.findFragmentByTag(LiveCallModeDialog::class.java.simpleName)
            if (fragment != null && fragment.isAdded) {
                return
            }

            val callModeDialog = LiveCallModeDialog()
            callModeDialog.listener = SplitChoiceListener(callModeDialog, this)
            callModeDialog.showAllowingStateLoss(it, LiveCallModeDialog::class.java.simpleName)
        }
    }

    /**
     * 远端用户连线
     * @param type 0 多人连线，1 分屏连线
     */
    fun showCallFragment(type: Int) {
        // Only one call fragment is shown at a time. It gets the mode type and the current number
        // of callers.
        if (callFragment != null && callFragment?.isAdded == true) {
            return
        }
        callFragment = LiveVideoCallDialogFragment.newInstance(type, callingUsers.size())
        callFragment?.setListener(this)
        callFragment?.setConnected(LiveRoomState.instance.isOnStage)
        callFragment?.let { it.showAllowingStateLoss(fragmentManager!!, LiveVideoCallDialogFragment::class.java.name) }
    }

    fun dismissCallFragment() {
        callFragment?.dismissDialog()
        callFragment = null
    }

    fun isCallFragmentShowing(): Boolean {
        return callFragment?.isAdded ?: false
    }

    fun hasActiveCall(): Boolean {
        if (isMultiMode) {
            return liveCallMultiView?.let {
                // True while either multi-mode slot is connected. The split-join path in
                // SplitChoiceListener reads it that way to block a host who still has a slot in
                // use.
                it.index0.isConnected() || it.index1.isConnected()
            } ?: false
        }
        if (isSplitMode) {
            return splitCallView != null
        }
        return false
    }

    /**
     * Ignores uid 0. The existing LiveCallerBean is kept when the uid is already present, so its
     * connected state survives a repeated start.
     */
    fun addCaller(uid: Long) {
        if (0L == uid) {
            return
        }
        synchronized(lock) {
            val userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(uid, "")
            userInfo?.let {
                if (callingUsers.indexOfKey(uid) < 0) {
                    callingUsers.append(uid, LiveCallerBean(it))
                }
            }
        }
    }

    /**
     * Also stops heartbeat tracking for the uid. Exceptions are printed instead of being thrown to
     * the caller.
     */
    fun removeCaller(uid: Long) {
        if (0L == uid) {
            return
        }
        try {
            synchronized(lock) {
                if (callingUsers.indexOfKey(uid) >= 0) {
                    callingUsers.remove(uid)
                    heartbeatManager?.removeViewer(uid)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun onCallerChanged(uid: Long) {
        if (isMultiMode) {
            updateCallLayout()
        }
        if (isSplitMode) {
            splitCallView?.getParticipantVideoView()
        }
        dismissParticipantDialog()
    }

    /**
     * Ignores zero ids. Type 0 deletes a multi connection, type 1 a split connection, and any
     * other type does nothing; results are discarded by NoOpObserver.
     */
    open fun deleteLiveConnect(type: Int, liveId: Long, userId: Long) {
        if (liveId == 0L || userId == 0L) {
            return
        }
        if (type == 0) {
            LiveApiRepository.deleteConnect(liveId, userId).subscribe(NoOpObserver())
        } else if (type == 1) {
            LiveApiRepository.api2.getLiveSplitConnectDelete(liveId, userId)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(NoOpObserver())
        }
    }

    override fun onJoin(source: Int) { // do nothing
    }

    override fun onQuit(source: Int) { // do nothing
    }

    override fun onAvatarClick(user: UserInfo?) { // do nothing
    }

    override fun onJoinStateChanged(isJoin: Boolean, source: Int) { // do nothing
    }

    /**
     * Going back from the call fragment closes it and opens the mode chooser again.
     */
    override fun onBackClicked() {
        callFragment?.dismissDialog()
        callFragment = null
        showCallChoiceDialog()
    }

    /**
     * Connects the mode chooser to the room: each choice opens the matching call fragment, keeps
     * only that mode's pending calls in LiveCallManager, and posts 46.
     */
    protected class SplitChoiceListener(private val dialog: LiveCallModeDialog, private val room: LiveCallRoomBase) : LiveCallModeDialog.Listener {

        override fun onSplitJoin() {
            // When split join is refused, the toast is shown and the chooser stays open.
            if (room.isLive() && room.hasActiveCall()) {
                ToastUtils.showToastTip(R.string.live_call_connecting_limit_tip)
                return
            }
            room.showCallFragment(1)
            dialog.dismissDialog()
            LiveCallManager.instance.retainMultiCalls()
            room.sendLiveMessage(46)
            val params = LiveCallManager.instance.buildRoleParams()
            LiveLogReporter.logPageEvent("live_room", "split_screen_button", params)
        }

        /**
         * Multi join has no active-call check.
         */
        override fun onMultiJoin() {
            room.showCallFragment(0)
            dialog.dismissDialog()
            LiveCallManager.instance.retainSplitCalls()
            room.sendLiveMessage(46)
        }
    }
}
