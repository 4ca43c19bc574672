/*
 * Drives the end-of-live screen. showFinishPage fills RoomLiveFinishView with the exit code, the
 * end statistics and the host details, and records finish analytics. The view's quit, follow,
 * rank, profile and see-more taps come back through the RoomLiveFinishListener methods here. End
 * statistics come either from the LiveExitBean or from a request whose result FinishInfoSubscriber
 * binds into the view. Host details come from the live model, the shared LiveRoomState host
 * profile or a profile request, and isFollowed is shared by those paths and by onFollow. release2
 * sets finishView to null, which is why several methods test it before use.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveExitBean;
import com.lorrenia.livelib.bean.LiveFinishInfoModel;
import com.lorrenia.livelib.bean.LiveFinishInfoRoot;
import com.lorrenia.livelib.cache.LiveCache;
import com.lorrenia.livelib.event.EmptyHolder;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.view.RoomLiveFinishView;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.liveinterfacelib.model.LiveEventHolder;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.model.FollowResponseBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 结束页
 */

public class LiveRoomFinishDelegate extends LiveRoomPage implements RoomLiveFinishView.RoomLiveFinishListener {
  private static final String TAG = LiveRoomFinishDelegate.class.getSimpleName();

  /**
   * Set by showFinishPage and cleared by resetFinishState; showFinish reads it so that a second
   * call only re-shows the banned indicator instead of rebuilding the page.
   */
  private boolean isLiveFinished = false;
  /**
   * Last known follow state of the host. onFollow sends a request only while it is false, and
   * requestParentDisallow receives it after each update.
   */
  private boolean isFollowed;

  public RoomLiveFinishView finishView;

  public LiveRoomFinishDelegate(Activity activity,
                                LiveRoomInfoProvider liveRoomInfoProvider) {
    super(activity, liveRoomInfoProvider);
    // Found in the activity's layout, so the activity's content view must already contain
    // live_finish_layout when this delegate is built.
    finishView = activity.findViewById(R.id.live_finish_layout);
    setRootView(finishView);
    finishView.setListener(this);
  }

  @Override
  public void setRootView(View rootView) {
    super.setRootView(rootView);
  }

  /**
   * errorInfo must be non-null because its code and detail are read without a check. The view is
   * initialised and its mode set before any bind call, and isFollowed is settled before
   * requestParentDisallow receives it.
   */
  public void showFinishPage(LiveExitBean errorInfo) {
    if (finishView == null) {
      return;
    }
    CacheManager.getInstance().emit(new EmptyHolder());
    LiveCache.recordTime(getLiveId());
    CacheManager.getInstance().emit(new LiveEventHolder());

    // Code 3010 is also handled in LiveRoomVideoDelegate.handleMessage2, where it stops or
    // releases the stream controller.
    sendLiveMessage(3010);

    isLiveFinished = true;
    // Stickers stay enabled while the finish page is up; resetFinishState turns them off again.
    LiveRoomState.INSTANCE
        .setStickersEnabled(true);
    //初始化布局
    finishView.init();
    finishView.setViewMode(LiveRoomState.INSTANCE.getRoomMode());
    if (hasLiveModel()) {
      // The anchor level is shown only when the creator has a level model and isLive() is true.
      if (getLiveModel().creator.anchorLevelModel != null && isLive()) {
        finishView.setAnchorLevelInfo(getLiveModel().creator.anchorLevelModel);
      }
    }
    finishView.setBannedVisible(false);
    finishView.showErrorCode(errorInfo.code, errorInfo.codeDetail);
    // The bean's finish info is bound directly only when it is present and room mode one is not
    // active. In room mode one it is ignored and fetched again instead.
    if (errorInfo.finishInfo == null) {
      //请求结束信息
      loadFinishInfo();
    } else if (LiveRoomState.INSTANCE.isRoomModeOne()) {
      loadFinishInfo();
    } else {
      //绑定结束信息
      finishView.bindFinishInfo(errorInfo.finishInfo);
    }

    //绑定主播信息
    UserProfileBean hostProfile = LiveRoomState.INSTANCE.getHostProfile();
    // Host data is taken from the live model first, then from the shared host profile, then from a
    // network fetch. On the fetch path isFollowed keeps its previous value until
    // loadAnchorProfile's callback updates it.
    if (hasLiveModel()) {
      isFollowed = getLiveModel().isFollow;
      finishView.bindLiveModel(getLiveModel());
      LiveLogReporter.INSTANCE.reportWatchResult(getLiveModel(), getSource(), 4);
    } else {
      if (hostProfile != null) {
        finishView.bindUserProfile(hostProfile);
        if (hostProfile.getUser() != null) {
          isFollowed = hostProfile.getUser().isFollowed;
        }
      } else {
        //如果没有主播model,手动查询一次主播信息
        loadAnchorProfile();
      }
    }

    // When the profile still has to be fetched, this passes the earlier isFollowed, and
    // bindProfile calls it again once the profile arrives.
    finishView.requestParentDisallow(isFollowed);

    //上报直播结束埋点
    logLiveFinish(errorInfo.code, errorInfo.codeDetail, null);
    reportLiveEnd(errorInfo.code, errorInfo.codeDetail, "live end");
  }

  /**
   * 直播结束上报
   */
  private void reportLiveEnd(int code,
                             int codeDetail,
                             String errorMsg) {
    // The try/catch keeps any exception raised while building or sending the report from escaping
    // into showFinishPage. end_type is added only when a live model exists.
    try {
      Map<String, Object> params = new HashMap<>();
      params.put("user_id", UserPreferences.INSTANCE.getCurrentUserId());
      params.put("live_id", getLiveId());
      params.put("errorCode", code);
      params.put("errorCodeDetail", codeDetail);
      params.put("network", NetworkUtils2.getNetworkType2(App.INSTANCE));
      params.put("isPublish", isLive());
      LiveModel liveModel = getLiveModel();
      if (liveModel != null) {
        params.put("end_type", liveModel.end_type);
      }
      reportError("104001000", errorMsg, params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The request runs on the io scheduler and the profile is bound on the main thread. Its
   * disposable goes through addDisposable, and the error callback does nothing, so a failed fetch
   * leaves the page without host data.
   */
  public void loadAnchorProfile() {
    ApiObserver<UserProfileBean> subscriber = new ApiObserver<UserProfileBean>() {
      @Override
      public void onSuccess(UserProfileBean userProfileBean) {
        bindProfile(userProfileBean);
      }

      @Override
      public void showError(int errorCode, String errorMessage) {

      }

      @Override
      public void onFinish() {

      }

      @Override
      public void onDestroy2() {

      }

      // Responses without a user are ignored, and nothing is bound once finishView is null.
      // isFollowed is taken from the profile only when there is no live model, because otherwise
      // the model's isFollow already set it.
      public void bindProfile(UserProfileBean profileBean) {
        try {
          if (profileBean != null && profileBean.getUser() != null) {
            if (finishView != null) {
              finishView.bindUserProfile(profileBean);
              if (getLiveModel() == null) {
                isFollowed = profileBean.getUser().isFollowed;
                finishView.requestParentDisallow(isFollowed);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    LiveApiRepository.INSTANCE.fetchUserProfile(String.valueOf(getHostId()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    addDisposable(subscriber.getDisposable());
  }

  /**
   * If the page is already up, only the banned indicator is shown. Otherwise the page is built
   * first, which hides the indicator, and the indicator is then made visible.
   */
  public void showFinish(LiveExitBean errorInfo) {
    if (isLiveFinished) {
      if (finishView != null) {
        finishView.setBannedVisible(true);
      }
    } else {
      if (finishView != null) {
        showFinishPage(errorInfo);
        finishView.setBannedVisible(true);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void release2() {
    // The view is released before the reference is dropped and before the superclass release runs.
    if (finishView != null) {
      finishView.release();
    }
    finishView = null;
    super.release2();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onQuit() {
    LogUtils.warn(TAG, "quit onClick");
    sendLiveMessage(1);
  }

  @Override
  public void onFollow() {
    if (finishView != null) {
      // A follow request is made only for a positive host id while not already following. The
      // follow event below is tracked in every case, even when finishView is null.
      if (getHostId() > 0 && !isFollowed) {
        //关注
        Observable<FollowResponseBean> single = UserManager.INSTANCE
            .followUser(TAG, String.valueOf(getHostId()));

        ApiObserver<FollowResponseBean> subscriber = new ApiObserver<FollowResponseBean>() {
          @Override
          public void onSuccess(FollowResponseBean followResponseBean) {
            markFollowed(followResponseBean);
          }

          @Override
          public void showError(int errorCode, String errorMessage) {
            // On failure the server's message is shown, or the follow_fail string when that
            // message is empty, and isFollowed is reset to false.
            ToastUtils.showToast(StringUtils.isEmpty(errorMessage) ?
                ResourceUtils.getString3(R.string.follow_fail) : errorMessage);
            isFollowed = false;
          }

          @Override
          public void onFinish() {
            // onFinish passes the final isFollowed to the view, and checks finishView because
            // release2 may already have cleared it.
            if (finishView != null) {
              finishView.requestParentDisallow(isFollowed);
            }
          }

          public void markFollowed(FollowResponseBean profileBean) {
            isFollowed = true;
          }

          @Override
          public void onDestroy2() {
            isFollowed = false;
          }
        };
        // Unlike loadAnchorProfile, no schedulers are set here, so the callbacks run on whatever
        // scheduler followUser's Observable uses.
        single.subscribe(subscriber);
        addDisposable(subscriber.getDisposable());
      }
    }
    trackEvent("watch_end", "follow", (Map) null);
  }

  @Override
  public void onCheckRank(String title) {
    LiveNavigator.jumpToEndContributeRank(activity, getHostId() + "", title, getLiveId());
  }

  @Override
  public void onKnowMore() {
    //跳转到个人资料页
    LiveNavigator.jumpToProfile(getContext2(), getHostId() + "", null);
    // End type 5 is set before message 3010 is sent and before the activity finishes.
    if (getLiveModel() != null) {
      getLiveModel().setEndType(5);
    }
    sendLiveMessage(3010);
    AppLogger.log(TAG, "activity finish by finishDelegate onKnowMore");
    activity.finish();
  }

  @Override
  public void onUserClick(UserInfo userInfo) {
    sendLiveMessage(4, 1, userInfo);
  }

  /**
   * 跳转直播列表
   */
  @Override
  public void onSeeMore() {
    trackEvent("watch_end", "view_more", (Map) null);
    // resetFinishState slides the page out and disables stickers before the activity finishes. The
    // live deep link is then opened with the application context.
    resetFinishState();

    AppLogger.log(TAG, "activity finish by finishDelegate onSeeMoreClick");
    activity.finish();
    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(App.INSTANCE, "sm://live");
  }

  /**
   * Undoes the finish page state so that a later showFinish builds the page again.
   */
  public void resetFinishState() {
    if (finishView != null) {
      finishView.slideOutContent();
    }
    isLiveFinished = false;
    LiveRoomState.INSTANCE.setStickersEnabled(false);
  }

  /**
   * 直播间关流记录
   */
  private void logLiveFinish(int errorCode,
                             int errorCodeDetail,
                             LiveFinishInfoModel finishInfoModel) {
    // With no live model nothing is tracked, so this case produces neither a live_over nor a
    // watch_live event.
    LiveModel liveModel = getLiveModel();
    if (liveModel == null) {
      return;
    }

    Map<String, Object> params = new HashMap<>();
    params.put("stream_type", liveModel.stream_type);
    params.put("buffer", liveModel.buffer);
    params.put("live_time", liveModel.getLiveTime());
    params.put("watch_time", liveModel.getLiveTime());
    params.put("video_load_time", liveModel.getVideoLoadTime());
    params.put("end_type", liveModel.end_type);
    // The song count is the size of RoomSongManager's song list view at the moment of finishing.
    params.put("songs_list_num", RoomSongManager.INSTANCE.getSongListView().size());
    //评论次数
    params.put("comment_count", liveModel.comment_count);
    //打赏星光星数
    params.put("paid_star_count", liveModel.paid_star_count);
    params.put("free_star_count", liveModel.free_star_count);
    params.put("avgBitrate", liveModel.bitrate_avg);
    params.put("avg_delay_ms", liveModel.delayMs_avg);
    params.put("reason", "");
    params.put("errorCode", errorCode);
    params.put("errorCodeDetail", errorCodeDetail);
    if (finishInfoModel != null) {
      //观看人数
      params.put("people", finishInfoModel.viewer);
      params.put("newly_fans_num", finishInfoModel.star);
    }

    // The same params map is sent under live_over when isLive() is true and under watch_live
    // otherwise.
    if (isLive()) {
      trackClick("live_room", "live_over", params);
    } else {
      trackClick("live_room", "watch_live", params);
    }

    Log.i(TAG, "stream_type:" + liveModel.stream_type);
    Log.i(TAG, "buffer:" + liveModel.buffer);
    Log.i(TAG, "live_time:" + liveModel.getLiveTime());
    Log.i(TAG, "video_load_time:" + liveModel.getVideoLoadTime());
    Log.i(TAG, "end_type:" + liveModel.end_type);
    Log.i(TAG, "bitrate_avg:" + liveModel.bitrate_avg);
    Log.i(TAG, "avg_delay_ms:" + liveModel.delayMs_avg);
  }

  public void loadFinishInfo() {
    // The request is skipped when the live id is not positive, but isFollowed is still refreshed
    // from the live model in both cases. The response passes through RxCache's write-through
    // transformer before FinishInfoSubscriber binds it.
    if (getLiveId() > 0) {
      FinishInfoSubscriber subscriber = new FinishInfoSubscriber(this);
      LiveApiRepository.INSTANCE.fetchLiveEndInfo(getLiveId())
          .compose(RxCache.getWriteThroughTransformer())
          .subscribe(subscriber);
      addDisposable(subscriber.getDisposable());
    }

    if (getLiveModel() != null) {
      isFollowed = getLiveModel().isFollow;
    }
  }

  public boolean isFinished() {
    return isLiveFinished;
  }

  public RoomLiveFinishView getFinishView() {
    return finishView;
  }

  /**
   * Reaches the delegate through a WeakReference and does nothing once that reference is cleared.
   * Errors are only logged, which leaves the page without end statistics.
   */
  private class FinishInfoSubscriber extends ApiObserver<LiveFinishInfoRoot> {
    private WeakReference<LiveRoomFinishDelegate> activityRef;

    FinishInfoSubscriber(LiveRoomFinishDelegate activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void showError(int errorCode, String errorMessage) {
      LiveRoomFinishDelegate activity = activityRef.get();
      if (activity != null) {
        LogUtils.warn(TAG, "fail,code: " + errorCode
            + ", msg: " + errorMessage);
      }
    }

    @Override
    public void onSuccess(LiveFinishInfoRoot liveFinishInfoRoot) {
      bindFinishInfo(liveFinishInfoRoot);
    }

    @Override
    public void onFinish() {
    }


    @Override
    public void onDestroy2() {

    }

    /**
     * Binds only the data part of the response; a null response is ignored.
     */
    public void bindFinishInfo(LiveFinishInfoRoot liveFinishInfoRoot) {
      LiveRoomFinishDelegate activity = activityRef.get();
      if (activity == null) {
        return;
      }
      if (liveFinishInfoRoot != null) {
        LogUtils.warn(TAG, "Model: " + liveFinishInfoRoot.toString());
        //绑定直播信息模型
        activity.getFinishView().bindFinishInfo(liveFinishInfoRoot.getData());
      }
    }
  }
}
