/*
 * Starts and manages the viewer's stream for a live room. enterLive checks for a live model,
 * resolves the video layout, starts playback through the room's LiveStreamController and begins
 * polling the live status. LiveStreamListener callbacks are turned into room messages through
 * sendLiveMessage, and room messages arriving at handleMessage2 drive the controller: stop,
 * release, switch room, change line or play a sound effect. LiveRoomHandler holds the delegate
 * weakly and runs the timed work: status polls, delayed video status updates and periodic bitrate
 * reports. release2 removes every pending handler message and sets handler to null, which is why
 * most scheduling code checks it first.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.common.utils.stats.StreamStats;
import com.lorrenia.config.AppConfig;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveExitBean;
import com.lorrenia.livelib.bean.LiveLyricNotifyBean;
import com.lorrenia.livelib.bean.LiveStatusResponse;
import com.lorrenia.livelib.event.LiveTagInfo;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.livelib.room.LiveRoomLoader;
import com.lorrenia.livelib.room.pk.PkManager;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.sdk.LiveStreamController;
import com.lorrenia.livelib.room.sdk.LiveStreamListener;
import com.lorrenia.livelib.room.sdk.StreamConfig;
import com.lorrenia.livelib.room.videocall.model.VideoCallModel;
import com.lorrenia.livelib.room.videocall.model.VideoCallTime;
import com.lorrenia.live.module.audioeffect.SoundEffectEntity;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.user.UserManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放器管理
 */
public class LiveRoomVideoDelegate extends BaseLiveRoomPresenter implements LiveStreamListener {

  //用于定时查询直播状态的标记位
  private final int MSG_LIVE_STATUS = 4;
  /**
   * What-codes for LiveRoomHandler. A MSG_WATCH message carries a status in arg1 that goes to
   * setVideoStatusVisibility; a MSG_MONITOR message reports bitrates and schedules itself again 30
   * s later.
   */
  private final int MSG_WATCH = 5;
  private final int MSG_MONITOR = 6;
  /**
   * Milliseconds between status polls while the room is reported live (30 000 ms = 30 s). Failed
   * polls, and polls made before a live id exists, retry after 10 s instead.
   */
  private final int defaultDelay = 30 * 1000;

  /**
   * Non-null while an exit dialog is pending. onExitDialogDismiss clears it, so showErrorMessage
   * builds at most one dialog at a time.
   */
  private MaterialDialog.Builder exitDialog;
  private ViewGroup videoLayout = null;
  private boolean playerReleased = false;

  private LiveRoomHandler handler;

  public LiveRoomVideoDelegate(Activity activity,
                               LiveRoomInfoProvider liveRoomInfoProvider) {
    super(activity, liveRoomInfoProvider);
    handler = new LiveRoomHandler(this);
  }

  /**
   * 进房间拉流
   *
   * @param launchPlayImmediately 是否立即启动播放
   */
  public void enterLive(boolean launchPlayImmediately) {
    checkLiveAndWatch(launchPlayImmediately);
  }

  /**
   * The start time is recorded before the model check, so it is set even when entry fails. A
   * missing live model exits with code 10020101, and nothing is played or polled.
   */
  private void checkLiveAndWatch(boolean launchPlayImmediately) {
    setStartTimeMillis(System.currentTimeMillis());
    //主播信息获取后才拉流
    if (getLiveModel() == null) {
      LogUtils.verbose("LiveRoomVideoDelegate", "why live model null ?!!!!");
      exitWithCode(10020101);
      return;
    }
    watchLive(launchPlayImmediately);
  }

  /**
   * parseLiveModel must run before creatorPeerInfo is read and handed to the player. With
   * launchPlayImmediately false, only the layout is resolved and polling starts; case 18 in
   * handleMessage2 then uses switchRoom instead.
   */
  private void watchLive(boolean launchPlayImmediately) {
    LogUtils.debug("LiveRoomVideoDelegate", "liveWatch");
    //解析推流上下文
    LiveRoomLoader.parseLiveModel(getLiveModel());
    LogUtils.debug("LiveRoomVideoDelegate",
        "liveWatch," + getLiveModel().creatorPeerInfo);
    videoLayout = activity.findViewById(R.id.fram_room_video_layout);
    if (launchPlayImmediately) {
      startPlayback();
    }

    if (handler != null) {
      // The first status poll runs 500 ms after entry; after that, queryLiveStatus schedules each
      // next poll itself.
      handler.postDelayed(() -> queryLiveStatus(), 500);
    }
  }

  private void startPlayback() {
    // An exception from startViewerStream leaves success false, so a thrown error and a false
    // return both exit with code 10080101. The stack trace is printed only in debug builds.
    boolean success = false;
    try {
      success = getRoomInfo().startViewerStream(activity, getLiveModel(),
          getLiveModel().creatorPeerInfo,
          videoLayout,
          this);
    } catch (Exception e) {
      if (AppConfig.INSTANCE.isDebug()) {
        e.printStackTrace();
      }
    }
    //创建播放器失败
    if (!success) {
      exitWithCode(10080101);
    }
  }

  /**
   * 上报观看结果
   */
  private void reportLiveState(int playState) {
    LiveModel model = getLiveModel();
    LiveLogReporter.INSTANCE.reportWatchResult(model, getSource(), playState);
  }

  private void sendWatchMessage(int status) {
    if (handler != null) {
      // Only the newest status is kept, because earlier MSG_WATCH messages are removed first.
      // Example: code 20002 queues status 8 for 3000 ms later; a 20003 arriving before then
      // removes that 8 and applies 0 at once.
      handler.removeMessages(MSG_WATCH);
      Message message = handler.obtainMessage(MSG_WATCH);
      message.arg1 = status;
      if (8 == status) {
        handler.sendMessageDelayed(message, 3000);
      } else {
        handler.sendMessage(message);
      }
    }
  }

  @Override
  public void setRootView(View rootView) {
    super.setRootView(rootView);
  }

  @Override
  public void onResume() {
    super.onResume();
    // playerReleased becomes true after the first call that reaches the controller, so the
    // controller's onResume runs at most once for this delegate.
    if (getRoomInfo() != null && !playerReleased) {
      getRoomInfo().onResume();
      playerReleased = true;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void release2() {
    if (handler != null) {
      // Removing every pending callback and message before dropping the handler stops queued polls
      // and status updates from running. Guest-on-stage state is also cleared in LiveRoomState.
      handler.removeCallbacksAndMessages(null);
    }
    LiveRoomState.INSTANCE.setGuestOnStage(false);
    handler = null;
    videoLayout = null;
    super.release2();
  }

  @Override
  public void handleMessage2(Message msg) {
    // The controller is read once before dispatch. Case 18 keeps using this value even after
    // checkLiveAndWatch has run.
    LiveStreamController controller = getRoomInfo();
    switch (msg.what) {
      case 3010: {
        //停止拉流
        if (controller != null) {
          // An arg1 of 1 only stops the stream; any other value releases the whole controller.
          if (msg.arg1 == 1) {
            controller.stopLiveStream();
          } else {
            controller.release();
          }
        }
      }
      break;
      case 18:
        //切换直播间
        AppLogger.log("switch_live_call", "switch_room_stream on videoDelegate");

        // All timers are cleared before re-entering without immediate playback. The controller is
        // then asked to switch to the current live model, and a fresh playback starts when
        // switchRoom returns false. Finally guest-on-stage is set to false and message 90 is sent.
        if (handler != null) {
          handler.removeCallbacksAndMessages(null);
        }

        checkLiveAndWatch(false);
        //切换直播间失败就重新启动播放
        if (controller != null) {
          if (!controller.switchRoom(getLiveModel(),
              LiveRoomState.INSTANCE.isGuestOnStage())) {
            startPlayback();
          }
        }
        updateLiveMode(false);
        break;
      case 4001: {
        //释放播放器
        if (controller != null) {
          controller.release();
        }
        //清除掉定时器
        if (handler != null) {
          handler.removeCallbacksAndMessages(null);
        }
      }
      break;
      case 71: {
        if (controller != null) {
          //切播放线路
          if (LiveRoomState.INSTANCE.isGuestOnStage()) {
            sendLiveMessage(85);
            sendLiveMessage(84);
          }

          // Falls back to "unknown" when msg.obj is not a String, which includes null.
          String streamUrl = "unknown";
          if (msg.obj instanceof String) {
            streamUrl = (String) msg.obj;
          }
          controller.updateScene(getLiveModel(), getLiveModel().creatorPeerInfo, streamUrl);
        }
      }
      break;
      case 5006: {
        //播放音效
        if (controller != null && msg.obj != null) {
          // A non-null msg.obj must be a SoundEffectEntity here; any other type fails the cast.
          SoundEffectEntity effect = (SoundEffectEntity) msg.obj;
          controller.setFilePath(effect.soundPath);
        }
      }
      break;
    }
  }

  @Override
  public void onCount(int code) {
    // Codes 20002 and 20006 both enable sharing, send 3003, queue status 8 for 3 s later and mark
    // the model result as success. They differ in the watch result reported, 1 versus 5, and 20006
    // also stamps the stream start and connect times. 20004 sends only the messages, 20003 goes to
    // handleStreamError and 20005 only shows a toast.
    switch (code) {
      case 20001:
        sendLiveMessage(3003);
        break;
      case 20002:
        {
          LiveRoomState.INSTANCE.setSharingEnabled(true);
          sendLiveMessage(3003);
          sendWatchMessage(8);

          LiveModel model = getLiveModel();
          if (model != null) {
            model.result = "success";
            //上报成功事件
            reportLiveState(1);
          }

          CacheManager.getInstance().emit(new LiveTagInfo("video_delegate_video_start"));
        }
        break;
      case 20003:
        handleStreamError();
        break;
      case 20004:
        sendLiveMessage(3003);
        sendWatchMessage(8);
        break;
      case 20006:
        LiveRoomState.INSTANCE.setSharingEnabled(true);
        sendLiveMessage(3003);
        sendWatchMessage(8);
        LiveModel model = getLiveModel();
        if (model != null) {
          model.result = "success";
          model.live_stream_start_time = System.currentTimeMillis();
          model.live_stream_connected_time = System.currentTimeMillis();
          //开始上报
          reportLiveState(5);
        }
        break;
      case 20005:
        ToastUtils.showToast(R.string.live_network_unstable);
        break;
    }
  }

  @Override
  public void onSourceChange(StreamConfig data) {
    // StreamConfig fields are used as they stand: streamUrl as the uid, width as the index,
    // lowLatency as the video flag and height as the volume.
    final String uid = data.streamUrl;
    final int index = data.width;
    final boolean isVideo = data.lowLatency;
    int volume = data.height;
    LogUtils.debug("jdoe", "uid:" + uid + "; index:" + index + "; isVideo:" + isVideo);
    if (TextUtils.isEmpty(uid)) {
      return;
    }
    LogUtils.debug("LiveRoomVideoDelegate",
        "jdoe debug test onSubWindowAddNotify:" + index + "," + uid);
    // While a PK is active no VideoCallModel is sent; if a guest is on stage, message 85 is sent
    // instead before returning.
    if (PkManager.Companion.getInstance().isPkActive()) {
      LogUtils.debug("asmith", "onSubWindowAddNotify on pking");
      if (LiveRoomState.INSTANCE.isGuestOnStage()) {
        sendLiveMessage(85);
      }
      return;
    }
    //连麦模式
    if (LiveRoomState.INSTANCE.isGuestOnStage()) {
      LogUtils.debug("LiveRoomVideoDelegate",
          "jdoe debug test onSubWindowAddNotify VideoCallModel:" + index + "," + uid);
      sendLiveMessage(39, new VideoCallModel(index, uid, isVideo, null, volume));
    }
  }

  @Override
  public void onChangeListener(StreamConfig data) {
    final String uid = data.streamUrl;
    final int index = data.width;
    LogUtils.debug("jdoe", ";" +
        " index:" + index);
    LogUtils.debug("LiveRoomVideoDelegate",
        "jdoe debug test onSubWindowRemoveNotify:" + index + "," + uid);
    if (TextUtils.isEmpty(uid)) {
      return;
    }
    // Message 40 with the index is sent when a guest is on stage or when the uid equals the
    // current user's id.
    if (LiveRoomState.INSTANCE.isGuestOnStage()
        || uid.equals(UserManager.INSTANCE.getCurrentUserId())) {
      sendLiveMessage(40, index);
    }
  }

  @Override
  public void onError(String code) {
    // Only this exact code string triggers message 35; any other code is ignored.
    if (TextUtils.equals(code, "paticipant")) {
      //连麦异常
      sendLiveMessage(35);
    }
  }

  @Override
  public void onViewerInfo(Long uid, String avatarUrl, boolean openVideo, int index) {
    VideoCallTime time = new VideoCallTime(uid, avatarUrl, openVideo, index);
    sendLiveMessage(42, time);
  }

  @Override
  public void onUrl(String token) {
    sendLiveMessage(43, token);
  }

  @Override
  public void onMute(boolean muted) {

  }

  @Override
  public void onFinish() {
    //播放结束
    sendLiveMessage(85);
  }

  @Override
  public void onPlayChanged(boolean isPlay) {
    getRoomInfo().setPlayState(isPlay);
  }

  @Override
  protected void showErrorMessage(String message, int code) {
    // Nothing is shown while the activity is finishing or while an earlier dialog is still
    // pending. The code is appended to the text, and because the dialog is not cancelable,
    // confirming is what dismisses it and sends 4005.
    if (ActivityUtils.isFinishing(activity)) {
      return;
    }
    if (exitDialog == null) {
      exitDialog = new MaterialDialog.Builder(activity);
      exitDialog.content(message + " (code: " + code + ")");
      exitDialog.positiveText(ResourceUtils.getString3(R.string.txt_confirm));
      exitDialog.autoDismiss(true);
      exitDialog.cancelable(false);
      exitDialog.dismissListener(dialog -> onExitDialogDismiss(dialog));
      if (exitDialog != null) {
        exitDialog.show();
      }
    }
  }

  /**
   * Clearing exitDialog lets a later error build a new dialog.
   */
  private void onExitDialogDismiss(DialogInterface dialog) {
    sendLiveMessage(4005);
    exitDialog = null;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onProgress(int progress) {
    handleNotifyError(progress);
  }


  /**
   * 查询直播状态
   */
  private void queryLiveStatus() {
    // With no positive live id, no request is made and the poll is retried every 10 s.
    if (getLiveId() <= 0) {
      handler.sendEmptyMessageDelayed(MSG_LIVE_STATUS, 10 * 1000);
      return;
    }

    //查询直播状态
    ResponseCallback<LiveStatusResponse> subscriber = new ResponseCallback<LiveStatusResponse>() {
      @Override
      public void onError(int errorCode, String errorMessage) {
        if (activity == null) {
          return;
        }

        // Every error schedules a retry after 10 s whatever its code; for -3 and -5 only the
        // tracking below is skipped.
        if (handler != null) {
          handler.sendEmptyMessageDelayed(MSG_LIVE_STATUS, 10 * 1000);
        }

        //-3、-5不上报
        if (errorCode != -3 && errorCode != -5) {
          trackLiveEvent("104001025", "code:" + errorCode + "; msg:" + errorMessage);
        }
      }

      @Override
      public void onSuccess(LiveStatusResponse response) {
        // Status 1 schedules the next poll after defaultDelay. Any other status releases the
        // controller and sets end type 2, then sends 4002 for -4 or exits with code 10010101 with
        // the status as detail. Example: status 0 sends LiveExitBean(false, 10010101, 0) through
        // message 4001.
        boolean isLive = response.data.status == 1;
        LogUtils.debug("LiveRoomVideoDelegate", "liveStatus, status = " + response.data.status);
        if (isLive) {
          if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_LIVE_STATUS, defaultDelay);
          }
        } else {
          LiveStreamController controller = getRoomInfo();
          if (controller != null) {
            LogUtils.debug("LiveRoomVideoDelegate", "liveStatus,false,force stop play");
            controller.release();
          }
          if (activity != null) {
            LiveRoomVideoDelegate.this.setEndType2(2);
            if (response.data.status == -4) {
              sendLiveMessage(4002, new LiveExitBean(true));
            } else {
              finishWithExit(10010101, response.data.status);
            }
          }
        }
      }
    };
    // The callback is wrapped in LiveResponseCallback and its disposable is registered through
    // addDisposable.
    LiveResponseCallback<LiveStatusResponse> liveObserver = new LiveResponseCallback<>(subscriber);
    LiveApiRepository.INSTANCE.fetchLiveStatus(getLiveId(), liveObserver);
    addDisposable(liveObserver.getDisposable());
  }

  @Override
  public void onSegment(String begin, long timestamp, long offset, String segmentID,
                        long duration) {
    // The three segment callbacks send the same 3017 lyric notification and differ only in its
    // first argument: 1 here, 2 for start and 0 for end. Each adds the live id and passes 0 as the
    // last argument.
    sendLiveMessage(3017, new LiveLyricNotifyBean(
        1,
        begin, timestamp, offset, segmentID, duration, getLiveId(), 0));
  }

  @Override
  public void onSegmentStart(String begin, long timestamp, long offset, String segmentID,
                             long duration) {
    sendLiveMessage(3017, new LiveLyricNotifyBean(
        2,
        begin, timestamp, offset, segmentID, duration, getLiveId(), 0));
  }

  @Override
  public void onSegmentEnd(String begin, long timestamp, long offset, String segmentID,
                           long duration) {
    sendLiveMessage(3017, new LiveLyricNotifyBean(
        0,
        begin, timestamp, offset, segmentID, duration, getLiveId(), 0));
  }

  private void handleStreamError() {
    // Sends 3002 and applies video status 0 at once, which also cancels a pending status 8.
    sendLiveMessage(3002);
    sendWatchMessage(0);
  }

  private void updateLiveMode(boolean isGuestOnStage) {
    LiveRoomState.INSTANCE.setGuestOnStage(isGuestOnStage);
    sendLiveMessage(90);
  }

  /**
   * 退出直播间
   */
  private void exitWithCode(int code) {
    // Plain exits carry detail 0. Both exit paths send message 4001 with a LiveExitBean built from
    // false, the code and the detail.
    finishWithExit(code, 0);
  }

  private void finishWithExit(int code, int codeDetail) {
    sendLiveMessage(4001, new LiveExitBean(false, code, codeDetail));
  }

  /**
   * Static, holding the delegate through a WeakReference, so queued messages do not reference the
   * delegate directly. Once that reference is cleared, messages are dropped.
   */
  private static class LiveRoomHandler extends Handler {

    private WeakReference<LiveRoomVideoDelegate> delegateRef;

    public LiveRoomHandler(LiveRoomVideoDelegate delegate) {
      delegateRef = new WeakReference<>(delegate);
    }

    @Override
    public void handleMessage(Message message) {
      LiveRoomVideoDelegate delegate = delegateRef.get();
      if (delegate == null) {
        return;
      }

      // The what-codes are read from the delegate's instance fields, so nothing is dispatched once
      // the delegate is gone.
      if (message.what == delegate.MSG_LIVE_STATUS) {
        delegate.queryLiveStatus();
      } else if (message.what == delegate.MSG_WATCH) {
        delegate.setVideoStatusVisibility(message.arg1);
      } else if (message.what == delegate.MSG_MONITOR) {
        //每30秒上报一次码率
        reportStreamStats(delegate);
        sendEmptyMessageDelayed(delegate.MSG_MONITOR, 30 * 1000);
      }
    }

    /**
     * Reports data and network bitrate only when a controller and its video info exist. The next
     * report is scheduled by handleMessage in either case.
     */
    private void reportStreamStats(LiveRoomVideoDelegate delegate) {
      if (delegate.getRoomInfo() != null) {
        StreamStats info = delegate.getRoomInfo().getVideoInfo();
        if (info != null) {
          Map<String, Object> params = new HashMap<>();
          params.put("databr", info.dataBr);
          params.put("netbr", info.netBr);
          delegate.trackStay("live_room",
              "monitor", params);
        }
      }
    }

  }

}
