/*
 * Drives the viewer side of a live room call: it joins or leaves a split-screen slot and accepts,
 * starts or stops a call with the host. Room messages arrive in handleMessage2 and are routed to
 * dialogs, view resets and call start or stop; user actions from the dialogs go out as
 * LiveCallModel objects through RoomTaskHolder.task or as room messages through sendLiveMessage.
 * Two shared flags in LiveRoomState track state: isOnStage is the split-screen join, changed
 * through setCallActive, and isGuestOnStage is the local preview or audio call, changed through
 * setPreviewActive. callType and callMode are set before startCallByMode reads them.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveConnectUserModel
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.dialog.VideoCallReceiveDialog
import com.lorrenia.livelib.room.dialog.VideoCallRequestDialog
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.sdk.LiveCallModel
import com.lorrenia.livelib.room.sdk.StreamTypeSupport
import com.lorrenia.livelib.room.videocall.LiveCallManager
import com.lorrenia.livelib.room.videocall.view.RoleType
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.video.SMRecordingScheduler
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.stvideosdk.core.exception.STCameraException
import com.lorrenia.stvideosdk.core.camera.CameraErrorListener
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale

class LiveCallPresenter(activity: Activity, provider: LiveRoomInfoProvider?) : LiveCallRoomBase(activity, provider) {
  private val TAG = "LiveCallPresenter"
  /**
   * Incoming call dialog; handleMessage2 and onCallCanceled dismiss it only while it is showing.
   */
  private var callDialog: VideoCallReceiveDialog? = null
  /**
   * Join request dialog; it is set to null when dismissed, on pause and after a join, so it refers
   * to one dialog at a time.
   */
  private var splitScreenDialog: VideoCallRequestDialog? = null
  /**
   * Camera recorder of the current video preview; stopLiveCall sets it back to null.
   */
  private var videoRecorder: SMRecordingScheduler? = null
  /**
   * Slot key for joining or leaving; joinSplitScreen handles only 0 and 1, and the slot is also
   * sent as connectMode when leaving.
   */
  private var splitScreenIndex: Int = 0
  /**
   * Set when the host is muted at a disconnect or cancel; the next message 57 then skips starting
   * a call and clears the flag.
   */
  private var pendingReconnect: Boolean = false
  /**
   * Holds "video" or "audio" from the request dialog; while it is null, joinByConnectType does
   * nothing.
   */
  private var connectType: String? = null
  /**
   * Read by startCallByMode: 1 and 2 send a call request to the host and start locally, while 3
   * and 4 only start locally.
   */
  private var callType = 0

  /**
   * The participant list is loaded only when the local user is not already previewing as a guest.
   */
  override fun setRootView(view: View?) {
    super.setRootView(view)
    if (!isParticipant()) {
      loadParticipants(true)
    }
  }

  /**
   * Dismissing the request dialog on pause keeps a stale dialog from outliving the visible screen.
   */
  override fun onPause() {
    super.onPause()
    splitScreenDialog?.dismissDialog()
    splitScreenDialog = null
  }

  /**
   * Leaving the split screen before the base release lets the quit request and subtype 13 model go
   * out while the room is still set up.
   */
  override fun release2() {
    if (LiveRoomState.instance.isOnStage) {
      leaveSplitScreen()
    }
    super.release2()
  }

  override fun handleMessage2(message: Message?) {
    super.handleMessage2(message)
    if (message == null) {
      return
    }
    when (message.what) {
      // Updates the live model from the request first, so the dialog is shown against any new peer
      // info or stream type.
      25 -> {
        val liveCallModel = message.obj as LiveCallModel?
        if (liveCallModel != null) {
          tryUpdateLiveModel(liveCallModel, "broadcast_request")
          showReceiveDialog(liveCallModel.connectMode)
        }
      }
      // Clearing disposables cancels any join request still in flight from joinSplitScreen before
      // the views are reset.
      18 -> {
        clearDisposables()
        dismissCallFragment()
        resetCallerViews()
        clearFinishedWindows()
        callDialog?.takeIf { it.isDialogShowing }?.dismissDialog()
      }
      // Clears the local caller view, reloads participants and ends the split-screen join.
      7 -> {
        clearFinishedWindows()
        removeCallerView()
        loadParticipants(true)
        setCallActive(false)
        LiveCallManager.instance.resetJoinMode()
      }
      // Only a user who is previewing as a guest disconnects here, so repeated messages do nothing
      // once the preview has stopped.
      71, 76 -> if (isParticipant()) {
        clearFinishedWindows()
        disconnectSelf()
      }
      29 -> if (LiveRoomState.instance.isGuestOnStage) {
        stopLiveCall()
      }
      // Restarts the call with the stored callType unless a reconnect is pending or a PK is
      // active; the pending flag is cleared either way.
      57 -> {
        if (!pendingReconnect && !PkManager.instance.isPkActive) {
          AppLogger.info("switch_live_call", "anchor_request to changeToParticipant")
          startCallByMode()
        }
        pendingReconnect = false
      }
      58 -> {
        sendCallCancel()
        pendingReconnect = false
      }
      85 -> stopLiveCall()
      54 -> joinByConnectType()
      84 -> {
        LogUtils.warn(TAG, "live_participant_hide_view")
        clearFinishedWindows()
        removeCallerView()
      }
      // Subtype 2 or 3 changes the caller, and every LiveCallModel here ends the split-screen
      // join; only subtype 3 goes on to start a call.
      26 -> {
        if (message.obj is LiveCallModel) {
          val liveCallEntity = message.obj as LiveCallModel
          if (liveCallEntity.subtype == 2 || liveCallEntity.subtype == 3) {
            onCallerChanged(liveCallEntity.fromUid.toLongOrZero())
          }
          setCallActive(false)
          // An active PK or an unsupported non-empty stream type drops the acceptance before
          // callType or callMode are changed.
          if (liveCallEntity.subtype == 3) {
            if (PkManager.instance.isPkActive) {
              LiveActionTracker.INSTANCE.track("viewer", "live_call_accept_but_in_pk_status")
              return
            }
            AppLogger.info("switch_live_call", "phone_accept to changeToParticipant")

            if (!TextUtils.isEmpty(liveCallEntity.streamType) && !StreamTypeSupport.isSupported(liveCallEntity.streamType)) {
              LogUtils.error(TAG, "videocall ignore, not support streamtype: ${liveCallEntity.streamType}")
              LiveActionTracker.INSTANCE.track("viewer", "live_call_accept_but_not_support", "streamType=${liveCallEntity.streamType}")
              return
            }
            tryUpdateLiveModel(liveCallEntity, "broadcast_accept")

            if (!TextUtils.isEmpty(liveCallEntity.streamType) && !StreamTypeSupport.isSupported(liveCallEntity.streamType)) {
              LogUtils.error(TAG, "videocall ignore, not support streamtype: ${liveCallEntity.streamType}")
              LiveActionTracker.INSTANCE.track("viewer", "live_call_accept_but_not_support", "streamType=${liveCallEntity.streamType}")
              return
            }
            // 3: video preview, 4: audio only
            callType = if ("video" != liveCallEntity.connectType
                && 1 != liveCallEntity.connectMode) 4 else 3

            // With connectType "audio" and connectMode 0 the result is callType 4, so the call is
            // audio only; "video", or connectMode 1, gives 3.
            callMode = liveCallEntity.connectMode
            startCallByMode()
          }
        }
      }
      // Messages 35 and 36 start and stop the caller heartbeat; stopLiveCall sends 36 itself.
      35 -> heartbeatManager?.startCallerHeartbeat(hostId)
      36 -> heartbeatManager?.stopCallerHeartbeat()
      // obj must be a String, since the cast throws on any other type; only arg1 values 0 and 1
      // show a toast.
      47 -> {
        LogUtils.warn(TAG, "psi_msg_disconnect")
        removeCaller(UserManager.currentUserId.toLongOrZero())
        if (message.arg1 == 0) {
          ToastUtils.show(R.string.live_connect_broadcaster_cancel)
        } else if (message.arg1 == 1) {
          ToastUtils.show(R.string.live_room_video_call_disconnect_by_pk)
        }
        // 连麦连接断开
        handleCallerDisconnect(message.obj as String)
      }
      // Both codes close the participant dialog and end the split-screen join.
      4001, 6004 -> {
        dismissParticipantDialog()
        setCallActive(false)
      }
      // obj must be a LiveCallModel, or the cast throws.
      49 -> onCallCanceled(message.obj as LiveCallModel)
    }
  }

  /**
   * Each call replaces the previous dialog reference; choosing video or voice stores callType 1 or
   * 2 and the mode, then sends message 56.
   */
  private fun showReceiveDialog(connectMode: Int) {
    callDialog = VideoCallReceiveDialog(activity)
    callDialog?.let {
      it.setCallType(connectMode)
      it.setListener(object : VideoCallReceiveDialog.OnCallActionListener {
        override fun onVideoCall() {
          callMode = connectMode
          callType = 1
          sendLiveMessage(56)
        }

        override fun onVoiceCall() {
          callMode = connectMode
          callType = 2
          sendLiveMessage(56)
        }

        // Closing the dialog sends the same subtype 4 cancel model to the host as sendCallCancel.
        override fun onClose() {
          val model = LiveCallModel.Builder()
              .setSubtype(4)
              .setToUid(hostId.toString())
              .setFromUid(UserManager.currentUserId)
              .setCallerUid(UserManager.currentUserId)
              .build()
          RoomTaskHolder.task?.sendCall(model)
        }

        override fun onDismissed() {}
      })
      it.show2()
      // An open request dialog is dismissed after the incoming dialog is shown, so the two never
      // stay open together.
      splitScreenDialog?.dismissDialog()
    }
  }

  /**
   * In multi mode both slots are reset if connected and the layout is rebuilt; in split mode only
   * a connected participant view is reset and cleared.
   */
  private fun resetCallerViews() {
    if (isMultiMode) {
      liveCallMultiView?.let {
        val index0 = it.getIndex0()
        if (index0.isConnected()) {
          index0.reset()
        }
        val index1 = it.getIndex1()
        if (index1.isConnected()) {
          index1.reset()
        }
        updateCallLayout()
      }
    }
    if (isSplitMode) {
      splitCallView?.let {
        val participantVideo = it.getParticipantVideoView()
        if (participantVideo != null && participantVideo.isConnected()) {
          participantVideo.reset()
          clearSplitCallView()
        }
      }
    }
  }

  override fun getCallViewStyle(): RoleType {
    return if (isParticipant()) RoleType.PARTICIPANT else RoleType.AUDIENCE
  }

  override fun onUserInfoSelected(userInfo: UserInfo?, isLiving: Boolean) {
    super.onUserInfoSelected(userInfo, isLiving)
  }

  override fun onCameraClick() {
    getRoomInfo()?.toggleEnabled()
  }

  /**
   * The disconnect handling runs first, then the local caller view is removed.
   */
  private fun disconnectSelf() {
    handleCallerDisconnect(UserManager.currentUserId)
    removeCallerView()
  }

  private fun removeCallerView() {
    val userId = UserManager.currentUserId
    if (userId != null) {
      removeCallerVideo(userId)
      removeCaller(userId.toLongOrZero())
    }
  }

  private fun isParticipant(): Boolean {
    return LiveRoomState.instance.isGuestOnStage
  }

  /**
   * The parameter shadows the hostId property, so the video removed is the one for the id passed
   * in.
   */
  private fun handleCallerDisconnect(hostId: String?) {
    if (host?.isMuted() == true) {
      pendingReconnect = true
    }
    // Stopping applies only to a guest who is previewing while room info exists; otherwise only
    // the pending reconnect flag can change.
    if (LiveRoomState.instance.isGuestOnStage && getRoomInfo() != null) {
      removeCallerVideo(hostId)
      stopLiveCall()
    }
  }

  /**
   * Changes isOnStage and sends message 91, so listeners learn of each split-screen join or leave
   * made here.
   */
  private fun setCallActive(value: Boolean) {
    LiveRoomState.instance.isOnStage = value
    sendLiveMessage(91)
  }

  /**
   * Ids are compared as numbers; in multi mode only the first slot whose caller uid matches is
   * reset.
   */
  private fun removeCallerVideo(videoView: String?) {
    if (isMultiMode) {
      liveCallMultiView?.let {
        if (it.getIndex0() != null && videoView.toLongOrZero() == it.getIndex0().getCallerUid()) {
          it.getIndex0().reset()
        } else if (it.getIndex1() != null && videoView.toLongOrZero() == it.getIndex1().getCallerUid()) {
          it.getIndex1().reset()
        }
      }
    }

    if (isSplitMode) {
      splitCallView?.let {
        val participantVideo = it.getParticipantVideoView()
        if (participantVideo != null && videoView.toLongOrZero() == participantVideo.getCallerUid()) {
          participantVideo.reset()
          clearSplitCallView()
        }
      }
    }
  }

  /**
   * Tears down in order: removes the caller, clears the guest flag, drops the recorder, stops
   * publishing, then sends 36 to stop the heartbeat, and 106.
   */
  fun stopLiveCall() {
    removeCaller(UserManager.currentUserId.toLongOrZero())
    setPreviewActive(false)
    videoRecorder = null
    getRoomInfo()?.stopPublish()
    sendLiveMessage(36)
    sendLiveMessage(106)
  }

  /**
   * Changes isGuestOnStage and sends message 90; isParticipant reads the same flag.
   */
  private fun setPreviewActive(value: Boolean) {
    LiveRoomState.instance.isGuestOnStage = value
    sendLiveMessage(90)
  }

  /**
   * The request for types 1 and 2 goes to the host and is also sent as local message 26, and every
   * path ends with message 99.
   */
  private fun startCallByMode() {
    when (callType) {
      1 -> if (getRoomInfo() != null) {
        startPreview()
        val preview = LiveCallModel.Builder()
            .setSubtype(2)
            .setToUid(hostId.toString())
            .setVideoFlag(true)
            .setConnectType("video")
            .setConnectMode(callMode)
            .build()
        RoomTaskHolder.task?.sendCall(preview)
        sendLiveMessage(26, preview)
      }
      2 -> if (getRoomInfo() != null) {
        startAudioCall()
        val audio = LiveCallModel.Builder()
            .setSubtype(2)
            .setToUid(hostId.toString())
            .setVideoFlag(false)
            .setConnectType("audio")
            .setConnectMode(callMode)
            .build()
        RoomTaskHolder.task?.sendCall(audio)
        sendLiveMessage(26, audio)
      }
      3 -> startPreview()
      4 -> startAudioCall()
    }
    sendLiveMessage(99)
  }

  /**
   * Needs liveModel to be non-null, since it is read with !!.
   */
  private fun startPreview() {
    setPreviewActive(true)
    val videoView = SMRecordingPreviewView(activity)
    videoView.visibility = View.VISIBLE
    // Stream type "zorro" gives width 240, any other gives 176; "zego" and "zego_hybrid" pass
    // false as the second argument.
    val width = if ("zorro" == liveModel!!.stream_type) 240 else 176
    this@LiveCallPresenter.videoRecorder = SMRecordingScheduler(
        videoView,
        "zego" != liveModel!!.stream_type && "zego_hybrid" != liveModel!!.stream_type,
        width, 320, 350,
        object : SMRecordingScheduler.ResourcePrepareListener {
          // The resource callback may arrive off the main thread, so the preview start is posted
          // to it.
          override fun onResourcePrepareComplete() {
            AndroidSchedulers.mainThread().scheduleDirect(Runnable {
              videoRecorder?.startPreview()
            })
          }

        })
    // Flash failures, preview failures and camera switch failures only show a toast, each posted
    // to the main thread.
    this@LiveCallPresenter.videoRecorder?.setErrorListener(object : CameraErrorListener {
      override fun onFlashlightFailed(e: STCameraException) {
        AndroidSchedulers.mainThread().scheduleDirect(FlashOpenFailedTask(e))
      }

      override fun onPreviewFailed(e: STCameraException) {
        AndroidSchedulers.mainThread().scheduleDirect(SwitchCameraFailedTask(e))
      }

      override fun onStartFailed(e: STCameraException) {
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
          ToastUtils.showText(
              ResourceUtils.getString(R.string.live_preview_camera_open_failed) +
                  String.format(Locale.ENGLISH, "(code: %d)", e.errorCode)
          )
          // A failed camera open ends the call; failures to switch the camera or open the flash
          // only show a toast.
          stopLiveCall()
        })
      }

      override fun onSwitchFailed(e: STCameraException) {
        AndroidSchedulers.mainThread().scheduleDirect(SwitchCameraFailedTask(e))
      }

    })
    // The recorder is also handed to room info as its video controller.
    setVideoRecorder(this.videoRecorder!!)

    resumeViewer()
  }

  private fun resumeViewer() {
    getRoomInfo()?.resumeViewer()
  }

  /**
   * An audio call only sets the guest flag and resumes the viewer; no recorder is created.
   */
  private fun startAudioCall() {
    setPreviewActive(true)
    getRoomInfo()?.resumeViewer()
  }

  private fun setVideoRecorder(recorder: SMRecordingScheduler) {
    videoRecorder = recorder
    getRoomInfo()?.setVideoController(recorder)
  }

  /**
   * Sends a subtype 4 model to the host with the current user as sender and caller.
   */
  private fun sendCallCancel() {
    val callStop = LiveCallModel.Builder()
        .setSubtype(4)
        .setToUid(hostId.toString())
        .setFromUid(UserManager.currentUserId)
        .setCallerUid(UserManager.currentUserId)
        .build()
    RoomTaskHolder.task?.sendCall(callStop)
  }

  /**
   * A user who is already previewing as a guest gets a toast instead of the dialog.
   */
  fun showRequestDialog(connectMode: Int) {
    if (isParticipant()) {
      ToastUtils.show(R.string.live_videocall_connecting)
    } else {
      this.splitScreenDialog = VideoCallRequestDialog(activity)
      splitScreenDialog?.setRequestType(connectMode)
      splitScreenDialog?.setListener(object : VideoCallRequestDialog.VideoCallRequestListener {
        // The choice and slot are stored for joinByConnectType, which runs on message 54; the
        // split-screen click log is written only for mode 1.
        override fun onVideoCall() {
          connectType = "video"
          splitScreenIndex = connectMode
          sendLiveMessage(53)
          if (connectMode == 1) {
            LiveLogReporter.logPageClick("live_room", "join_split_screen_button")
          }
        }

        override fun onVoiceCall() {
          connectType = "audio"
          splitScreenIndex = connectMode
          sendLiveMessage(53)
          if (connectMode == 1) {
            LiveLogReporter.logPageClick("live_room", "join_split_screen_button")
          }
        }

        override fun onDismissed() {
          splitScreenDialog = null
        }
      })
      splitScreenDialog?.show2()
    }
  }

  /**
   * The dialog is built only when ActivityUtils.isContextActive returns false for the activity.
   */
  fun showCancelDialog(connectMode: Int) {
    if (!ActivityUtils.isContextActive(activity)) {
      val builder = MaterialDialog.Builder(activity)
      builder.content(ResourceUtils.getString(R.string.live_call_cancel_apply_dialog_content))
      builder.positiveText(ResourceUtils.getString(R.string.txt_confirm))
      builder.negativeText(ResourceUtils.getString(R.string.live_cancel))
      builder.cancelable(true)
      builder.canceledOnTouchOutside(true)
      builder.onPositive { _, _ ->
        leaveSplitScreen()
        if (connectMode == 1) {
          LiveLogReporter.logPageClick("live_room", "quit_split_screen_button")
        }
      }
      builder.show()
    }
  }

  /**
   * Does nothing unless the user has joined; the subtype 13 model carries the slot being left.
   */
  fun leaveSplitScreen() {
    if (LiveRoomState.instance.isOnStage) {
      quitSplitScreen(splitScreenIndex, liveId, StringUtils.toLong(UserManager.currentUserId))
      val callModel = LiveCallModel.Builder()
          .setSubtype(13)
          .setToUid(hostId.toString())
          .setFromUid(UserManager.currentUserId)
          .setConnectMode(splitScreenIndex)
          .build()
      RoomTaskHolder.task?.sendCall(callModel)
    }
  }

  /**
   * Joins with the stored slot; any connectType other than "video" or "audio" is ignored.
   */
  private fun joinByConnectType() {
    if (TextUtils.equals(connectType, "video")) {
      joinVideoCall(splitScreenIndex)
    } else if (TextUtils.equals(connectType, "audio")) {
      joinAudioCall(splitScreenIndex)
    }
  }

  private fun joinAudioCall(index: Int) {
    joinSplitScreen(index, liveId, "audio")
    splitScreenDialog = null
  }

  private fun joinVideoCall(index: Int) {
    joinSplitScreen(index, liveId, "video")
    splitScreenDialog = null
  }

  /**
   * A relationId of 0 returns before any state changes.
   */
  private fun joinSplitScreen(key: Int, relationId: Long, relationType: String) {
    if (relationId == 0L) {
      return
    }
    // The join is marked active and the success toast shown before the request finishes; a network
    // or API error sets it back to inactive.
    setCallActive(true)
    ToastUtils.show(R.string.live_connect_join_success)
    if (key == 0) {
      val observer = object : ApiObserver<EmptyResponse>() {
        override fun onSuccess(data: EmptyResponse?) {
          // The host learns the mic state: "1" when a call fragment exists, otherwise "0".
          val micStatus = if (callFragment != null) 1 else 0
          val model = LiveCallModel.Builder()
              .setSubtype(12)
              .setToUid(hostId.toString())
              .setMessage(micStatus.toString())
              .setFromUid(UserManager.currentUserId)
              .setConnectMode(0)
              .build()
          RoomTaskHolder.task?.sendCall(model)
        }

        override fun onFinish() {}

        override fun onNetError() {
          setCallActive(false)
        }

        override fun onApiError(code: Int, message: String) {
          setCallActive(false)
        }
      }
      LiveApiRepository.postConnectAdd(relationId, relationType).subscribe(observer)
      // Registering the disposable lets clearDisposables cancel the request.
      addDisposable(observer.disposable)
    } else if (1 == key) {
      val observer = object : ApiObserver<BaseResponse>() {
        override fun onSuccess(data: BaseResponse?) {
          // Success here also needs dm_error to be 0 before the host is notified.
          if (data != null && data.dm_error == 0) {
            val micStatus = if (callFragment != null) 1 else 0
            val model = LiveCallModel.Builder()
                .setSubtype(12)
                .setToUid(hostId.toString())
                .setMessage(micStatus.toString())
                .setFromUid(UserManager.currentUserId)
                .setConnectMode(1)
                .build()
            RoomTaskHolder.task?.sendCall(model)
          }
        }

        override fun onFinish() {}

        override fun onNetError() {
          setCallActive(false)
        }

        override fun onApiError(code: Int, message: String) {
          setCallActive(false)
        }
      }
      // This request goes through the write-through cache transformer before being subscribed.
      LiveApiRepository.api.postLiveSplitConnectAdd(relationId)
          .compose(RxCache.getWriteThroughTransformer())
          .subscribe(observer)
      addDisposable(observer.disposable)
    }
  }

  /**
   * Deletes the connection, shows the quit toast and ends the join, in that order.
   */
  fun quitSplitScreen(index: Int, liveId: Long, uid: Long) {
    deleteLiveConnect(index, liveId, uid)
    ToastUtils.show(R.string.live_connect_quit_success)
    setCallActive(false)
  }

  private fun onCallCanceled(callModel: LiveCallModel) {
    var isTimeout = false
    try {
      val message = callModel.message
      if (message != null) {
        // Only a message equal to "true", ignoring case, counts as a timeout; null or any other
        // text counts as an ordinary cancel.
        isTimeout = message.toBoolean()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    // The toast is shown only while a host is set.
    if (host != null) {
      if (isTimeout) {
        ToastUtils.show(R.string.live_videocall_anchor_request_user_timeout)
      } else {
        ToastUtils.show(R.string.live_connect_broadcaster_cancel)
      }
    }
    callDialog?.takeIf { it.isDialogShowing }?.dismissDialog()
    if (host?.isMuted() == true) {
      pendingReconnect = true
    }
  }

  /**
   * On confirm, each timing record for the chosen user is logged with its duration before the user
   * is disconnected.
   */
  fun showDisconnectDialog(userInfo: UserInfo?) {
    if (!ActivityUtils.isContextActive(activity)) {
      val builder = MaterialDialog.Builder(activity)
      builder.content(ResourceUtils.getString(R.string.live_call_disconnect_dialog_content))
      builder.positiveText(ResourceUtils.getString(R.string.txt_confirm))
      builder.negativeText(ResourceUtils.getString(R.string.live_cancel))
      builder.cancelable(true)
      builder.canceledOnTouchOutside(true)
      builder.onPositive { _, _ ->
        videoCallTimes.forEach { time ->
          if (userInfo != null && StringUtils.toLong(time.uid) == userInfo.uid) {
            // Milliseconds are converted to whole seconds, so a start 12,500 ms ago logs 12.
            val callTime = (System.currentTimeMillis() - time.startTime) / 1000
            logDisconnect(time.isVideo, callTime)
          }
        }
        disconnectSelf()
        dismissParticipantDialog()
      }
      builder.show()
    }
  }

  /**
   * Does nothing but log "reload=none" when the model or its creatorPeerInfo is empty.
   */
  private fun tryUpdateLiveModel(chatModel: LiveCallModel?, source: String) {
    if (chatModel != null && !TextUtils.isEmpty(chatModel.creatorPeerInfo)) {
      val live = LiveRoomState.instance.liveModel
      if (live != null) {
        LogUtils.warn(LiveCallManager.TAG, "tryUpdateLiveModelFromLiveCall,found creatorPeerInfo:${chatModel.creatorPeerInfo}")
        val reload: Boolean
        // A reload is needed only when the peer info differs from the stored value.
        if (chatModel.creatorPeerInfo.compareTo(live.creatorPeerInfo) != 0) {
          live.creatorPeerInfo = chatModel.creatorPeerInfo
          reload = true
        } else {
          reload = false
        }
        // A non-empty stream type is stored even when the peer info is unchanged; with the same
        // peer info and a new stream type, stream_type changes but updateScene is not called.
        if (chatModel.streamType != null && chatModel.streamType.isNotEmpty()) {
          LogUtils.warn(LiveCallManager.TAG, "tryUpdateLiveModelFromLiveCall,found streamType:${chatModel.streamType}")
          live.stream_type = chatModel.streamType
        }
        LiveActionTracker.INSTANCE.track("viewer", "tryUpdateLiveModelFromLiveCall", "reload=$reload", "scene=$source", "streamType=${chatModel.streamType}", "url=${chatModel.creatorPeerInfo}")
        if (reload) {
          getRoomInfo()?.updateScene(live, live.creatorPeerInfo, source)
        }
      }
      return
    }
    LiveActionTracker.INSTANCE.track("viewer", "tryUpdateLiveModelFromLiveCall", "reload=none", "scene=$source")
  }

  /**
   * A user who has joined is asked to confirm leaving the stored slot; otherwise the join dialog
   * opens with callMode.
   */
  fun onCallButtonClick() {
    if (LiveRoomState.instance.isOnStage) {
      showCancelDialog(splitScreenIndex)
      return
    }
    showRequestDialog(callMode)
  }

  override fun onAvatarClick(userInfo: UserInfo?) {
    super.onAvatarClick(userInfo)
    showDisconnectDialog(userInfo)
  }

  override fun onJoinStateChanged(isJoin: Boolean, connectMode: Int) {
    super.onJoinStateChanged(isJoin, connectMode)
    // Only a real change updates the flag and slot, and unlike setCallActive this sends no message
    // 91.
    if (isJoin != LiveRoomState.instance.isOnStage) {
      LiveRoomState.instance.isOnStage = isJoin
      splitScreenIndex = connectMode
    }
  }

  override fun onUserInfoChanged(type: Int, connectUserModel: LiveConnectUserModel?, count: Int) {
  }

  companion object
}
