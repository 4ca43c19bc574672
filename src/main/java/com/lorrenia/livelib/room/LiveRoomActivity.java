/*
 * Runs a live room screen in one of two modes read from the launching intent. In publish mode it
 * asks for permissions, shows a preview and starts pushing once the share step completes. In
 * audience mode it preloads the viewer stream, or first loads the room model by uid when the
 * intent carries none, and then builds the room. Both paths reach initLiveRoom, which creates the
 * per-room delegates, queues the room tasks and schedules banner and recharge loading. Room
 * messages are reposted to the main handler and handled in one switch, with shared state in
 * LiveRoomState. floatWindowState decides whether teardown releases the stream or leaves it
 * playing in the float window.
 */
package com.lorrenia.livelib.room;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.common.utils.EventTracker;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.date.DateFormat2;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.framework.utils.extensions.FragmentExtKt;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.live.gift.KeyboardHeightListener;
import com.lorrenia.live.module.gift.resource.GiftManager;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.LiveRouter;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveExitBean;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.cache.LiveCache;
import com.lorrenia.livelib.cache.LivePrefs;
import com.lorrenia.livelib.event.LiveBlankEvent;
import com.lorrenia.livelib.event.LiveModelSeat;
import com.lorrenia.livelib.event.LiveNameEvent;
import com.lorrenia.livelib.event.LiveSceneEvent;
import com.lorrenia.livelib.event.LiveSceneHolder;
import com.lorrenia.livelib.event.LiveTagInfo;
import com.lorrenia.livelib.event.LiveUnusedEvent;
import com.lorrenia.livelib.event.UserSeat;
import com.lorrenia.livelib.floatwindow.LiveFloatWindowManager;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.livelib.room.adapter.ViewPagerAdapter;
import com.lorrenia.livelib.room.delegate.AnchorInfoDelegate;
import com.lorrenia.livelib.room.delegate.BottomFragment;
import com.lorrenia.livelib.room.delegate.AnchorVideoCallPresenter;
import com.lorrenia.livelib.room.delegate.LiveAnchorPresenter;
import com.lorrenia.livelib.room.delegate.LiveCallPresenter;
import com.lorrenia.livelib.room.delegate.LiveCallRoomBase;
import com.lorrenia.livelib.room.delegate.LiveDanmuDelegate;
import com.lorrenia.livelib.room.delegate.LiveGiftPresenter;
import com.lorrenia.livelib.room.delegate.LiveInputDelegate;
import com.lorrenia.livelib.room.delegate.LivePreviewDelegate;
import com.lorrenia.livelib.room.delegate.LiveRoomChatDelegate;
import com.lorrenia.livelib.room.delegate.LiveRoomFinishDelegate;
import com.lorrenia.livelib.room.delegate.LiveRoomGatewayDelegate;
import com.lorrenia.livelib.room.delegate.LiveRoomPkDelegate;
import com.lorrenia.livelib.room.delegate.LiveRoomPresenter;
import com.lorrenia.livelib.room.delegate.LiveRoomSongDelegate;
import com.lorrenia.livelib.room.delegate.LiveRoomVerticalSwitchDelegate;
import com.lorrenia.livelib.room.delegate.LiveRoomVideoDelegate;
import com.lorrenia.livelib.room.delegate.LiveRoomVideoPermissionDelegate;
import com.lorrenia.livelib.room.delegate.RechargeDialogPresenter;
import com.lorrenia.livelib.room.delegate.RecommendHelper;
import com.lorrenia.livelib.room.delegate.RedPacketPresenter;
import com.lorrenia.livelib.room.delegate.GuardianGuidePresenter;
import com.lorrenia.livelib.room.delegate.RoomLoadingHelper;
import com.lorrenia.livelib.room.dialog.LiveUserInfoDialogFragment;
import com.lorrenia.livelib.room.dialog.ScrollingTipDialog;
import com.lorrenia.livelib.room.holder2.RoomTaskHolder;
import com.lorrenia.livelib.room.pusher.PusherPermissionManager;
import com.lorrenia.livelib.room.pk.PkManager;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.sdk.LiveStreamController;
import com.lorrenia.livelib.room.task.DrawerInfoTask;
import com.lorrenia.livelib.room.task.GiftRefreshTask;
import com.lorrenia.livelib.room.task.RoomConfigTask;
import com.lorrenia.livelib.room.task.StreamInfoTask;
import com.lorrenia.livelib.room.task.TaskManager;
import com.lorrenia.livelib.room.videocall.LiveCallManager;
import com.lorrenia.livelib.room.view.HiddenRoomView;
import com.lorrenia.livelib.room.view.LikeLayout;
import com.lorrenia.livelib.room.view.LiveRoomSwitchPreviewView;
import com.lorrenia.livelib.room.view.LiveRoomView;
import com.lorrenia.livelib.room.view.RecommendRoomView;
import com.lorrenia.livelib.room.view.RoomSwitchLayout;
import com.lorrenia.livelib.utils.LiveLogManager;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.general.bean.ChatFinishEvent;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.event.PlayerFocusChangedEvent;
import com.lorrenia.quasato.general.fragment.RecordingPermissionFragment;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.quasato.general.view.NoScrollViewPager;
import com.lorrenia.quasato.live.dialog.ProfileTipDialog;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.liveinterfacelib.model.IntegerCountPair;
import com.lorrenia.quasato.liveinterfacelib.model.LiveEventHolder;
import com.lorrenia.quasato.liveinterfacelib.model.LiveInterfaceHolder;
import com.lorrenia.quasato.online.bean.AppUpgradeInfoBean;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.online.fragment.SliderChangeRoomGuideFragment;
import com.lorrenia.quasato.online.network.ApiRepository;
import com.lorrenia.quasato.online.view2.FloatPermissionManager;
import com.lorrenia.quasato.online.recharge.RechargeHelper;
import com.lorrenia.quasato.online.zego.ZegoManager;
import com.lorrenia.quasato.online.smgateway.ServerClock;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.commonmsg.CommonBean;
import com.lorrenia.quasato.online.smgateway.bean.commonmsg.CommonMessage;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.base.SMGatewayClient;
import com.lorrenia.quasato.online.smgateway.GlobalGatewayManager;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.user.model.LogoutEvent;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.stvideosdk.core.exception.STCameraException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each delegate it creates gets this activity twice in its constructor, as context and as
 * LiveRoomInfoProvider, so delegates read the stream controller, source, room type and flags
 * through the overrides below.
 */
public class LiveRoomActivity extends BaseLiveRoomActivity
    implements KeyboardHeightListener.KeyboardStateCallback,
    LiveRoomInfoProvider,
    LiveRoomView.InteractiveListener,
    RecordingPermissionFragment.Callback {

  private String tag = LiveRoomActivity.class.getSimpleName();
  /**
   * Created in onCreate and set to null in onDestroy. It is stopped and released there only when
   * the room has not been handed to the float window, because the float window keeps playing its
   * stream.
   */
  private LiveStreamController streamController;
  /**
   * Non-null only while the slider guide fragment is added. onBackPressed pops it, and
   * showLiveFinishView removes it, so a stale guide never sits above the finish page.
   */
  private Fragment sliderGuideFragment;
  /**
   * Holds the rendered video for both viewer and anchor. Every draggable page uses it as its
   * follow-drag view, and showLiveFinishView hides it.
   */
  private ViewGroup videoLayout;
  private NoScrollViewPager viewPager;
  private HiddenRoomView hiddenRoomView;
  private RecommendRoomView recommendRoomView;
  private View.OnClickListener quitClickListener;
  /**
   * Set by the phone-call listener so that one off-hook call pauses the stream only once, however
   * many off-hook callbacks arrive.
   */
  private boolean inCall = false;
  private ViewPagerAdapter pagerAdapter;
  private LiveRoomView roomView;
  private LiveInputDelegate inputDelegate;
  private LiveGiftPresenter giftPresenter;
  private LiveRoomChatDelegate chatDelegate;
  private RoomLoadingHelper loadingHelper;
  private LiveDanmuDelegate danmuDelegate;
  /**
   * Previews of the previous and next rooms, revealed while dragging. isSwitchable needs both to
   * report ready before any page may be dragged.
   */
  private LiveRoomSwitchPreviewView prevPreviewView;
  private LiveRoomSwitchPreviewView nextPreviewView;
  private LiveRoomPkDelegate pkDelegate;
  private LiveCallRoomBase callPresenter;
  private PusherPermissionManager permissionManager;
  private RecommendHelper recommendHelper;
  private LiveRoomFinishDelegate finishDelegate;
  private LiveAnchorPresenter anchorPresenter;
  private LiveRoomVideoDelegate videoDelegate;
  private RedPacketPresenter redPacketPresenter;
  private AnchorInfoDelegate anchorInfoDelegate;
  private RechargeHelper rechargeHelper;
  private LiveRoomGatewayDelegate gatewayDelegate;
  private GuardianGuidePresenter guardianGuidePresenter;
  private LiveRoomVideoPermissionDelegate videoPermissionDelegate;
  private LiveRoomVerticalSwitchDelegate verticalSwitchDelegate;
  private RechargeDialogPresenter rechargeDialogPresenter;
  private LiveRoomSongDelegate songDelegate;
  private KeyboardHeightListener keyboardHeightListener;
  private LivePreviewDelegate previewDelegate;
  /**
   * True between onKeyboardShown and onKeyboardHidden; onHeightChanged uses it to choose how far
   * the room content moves.
   */
  private boolean keyboardOpened = false;
  /**
   * Bound to the main looper. All delayed work (gift preload, deferred room data, banner, push
   * start) goes through it, so removeCallbacksAndMessages(null) in resetToBroadcast and onDestroy
   * cancels it all at once.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Loads a LiveModel by uid. Both load callbacks return early when this is null, so clearing it
   * drops results that arrive after a reset or after destroy.
   */
  private LiveRoomLoader roomLoader;
  private TaskManager taskManager;
  /**
   * Subscribed in onResume and disposed in onPause, so the sticky profile-jump event is consumed
   * only while the room is in the foreground.
   */
  private Disposable profileEventDisposable;
  /**
   * Makes runWithChatFinishCheck hand its action to ChatFinishEvent at most once per activity;
   * every later exit runs directly.
   */
  private boolean chatFinishChecked = false;
  private boolean headphoneConnected;
  private androidx.appcompat.app.AlertDialog upgradeDialog;
  private LiveUserInfoDialogFragment userInfoDialog;
  private View quitButton;
  private int lastKeyboardHeight;
  private int keyboardHeight;
  /**
   * Set by startPushAfterShare. Until then, back in publish mode simply finishes instead of asking
   * to end the live.
   */
  private boolean publishStarted = false;
  private String categoryId = null;
  // -1: none, 1: room moved to the float window, 2: float window shown while opening another page
  private int floatWindowState = -1;
  /**
   * Set when onCreate ends; runWithChatFinishCheck compares it with the current time against a
   * 20-second threshold.
   */
  private long enterTime = 0L;
  /**
   * Set by parseLiveModel; a model that is present but not valid leads to the finish view in
   * initLiveWatch.
   */
  boolean liveModelValid = false;
  /**
   * Cleared by initIntentData when the float window already plays the same room, which skips the
   * preload in onCreate.
   */
  boolean freshEnter = true;
  /**
   * Result of the last preloadVideo call. It decides whether showVideo attaches the stream and
   * whether room data is built at once or deferred.
   */
  boolean videoPreloaded = false;
  /**
   * Makes initRoomData run only once; nothing in this class sets it back to false.
   */
  boolean roomDataInitialized = false;
  /**
   * Set in onStop only when the app went to the background, so onResume resumes the stream only
   * after a pause it caused itself.
   */
  boolean pausedInBackground = false;
  private LiveRoomActivity.PhoneStateReceiver phoneStateReceiver;
  // Set by nothing in the first commit: the window is always full screen.
  private boolean adjustPanMode;
  private com.lorrenia.livelib.room.sdk.LiveStreamViewerRole roomSession;
  /**
   * Guards the phone receiver so repeated onStart calls register it once and onDestroy unregisters
   * only what was registered.
   */
  private boolean phoneReceiverRegistered;
  private PhoneStateListener callStateListener;

  /**
   * One listener is shared by the hidden page, the room page, the recommend page and the finish
   * view, so a drag from any of them switches rooms the same way.
   */
  private RoomSwitchLayout.RoomSwitchListener roomSwitchListener = new RoomSwitchLayout.RoomSwitchListener() {
    @Override
    public void onSwitchStarted(RoomSwitchLayout layout, boolean next) {
      // Before a switch begins, the viewer leaves split screen and the switch delegate is told the
      // direction, so switchLive later knows which neighbour to load.
      if (callPresenter != null) {
        ((LiveCallPresenter) callPresenter).leaveSplitScreen();
      }
      if (verticalSwitchDelegate != null) {
        verticalSwitchDelegate.setForward(next);
      }
    }

    @Override
    public void onSwitchFinished(RoomSwitchLayout layout, boolean next) {
      // The switch animation can end after finish() was called; nothing is rebound then.
      if (ActivityUtils.isFinishing(LiveRoomActivity.this)) {
        return;
      }
      // If the previous room showed its finish page, it is cleared and paging unlocked, because
      // the next room starts live.
      if (finishDelegate != null && finishDelegate.isFinished()) {
        finishDelegate.resetFinishState();
        if (viewPager != null) {
          viewPager.setScroll(true);
        }
      }
      // Video callbacks are rebound to the existing video delegate before switchLive loads the new
      // room.
      if (streamController != null && videoDelegate != null) {
        streamController.setLiveStreamListener(videoDelegate);
      }
      if (verticalSwitchDelegate != null) {
        verticalSwitchDelegate.switchLive(next);
      }
    }

    @Override
    public void onDragDirection(RoomSwitchLayout layout, boolean next) {
      // Prompts only when several rooms are available, the screen is active and the tip is allowed
      // today. With no call applied it returns without showing the dialog.
      if (verticalSwitchDelegate != null && verticalSwitchDelegate.hasMultipleLives()
          && ActivityUtils.isActive(LiveRoomActivity.this) && isSwitchTipAllowed()) {
        if (!hasAppliedCall()) {
          return;
        }
        ScrollingTipDialog.show(getSupportFragmentManager(), new ScrollingTipDialog.ScrollingTipListener() {
          @Override
          public void onConfirm() {
            // A call may have started while the dialog was open; the switch is then refused.
            if (LiveRoomState.instance.isCalling()) {
              return;
            }
            layout.switchTo(next);
          }

          @Override
          public void onCancel() {
          }
        });
      }
    }
  };
  /**
   * Switchability depends on both previews being ready, so it is recomputed whenever either
   * preview image finishes loading.
   */
  private LiveRoomSwitchPreviewView.OnPreviewImageLoadFinishListener previewLoadListener = () -> updateSwitchable();
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageSelected(int position) {
      KeyboardUtils.hideKeyboardForActivity(LiveRoomActivity.this);
      LogUtils.debug(tag, "position=" + position);
      if (recommendHelper != null && position == 2) {
        recommendHelper.loadLives(false);
      }
      if (position == 1) {
        if (giftPresenter != null) {
          giftPresenter.clearGiftPlay();
        }
        if (chatDelegate != null) {
          chatDelegate.showContainer();
        }
      } else {
        if (giftPresenter != null) {
          giftPresenter.stopGiftPlay();
        }
        if (chatDelegate != null) {
          chatDelegate.hideContainer();
        }
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }
  };

  static {
    // Loads the native library when the class loads. A missing library is only printed, so the
    // class still initializes and later native calls decide what happens.
    try {
      NativeLibLoader.load();
    } catch (UnsatisfiedLinkError e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Logging and the streaming SDK are set up before super.onCreate, and the title feature is
    // requested before any content is set, as the window requires.
    AppLogger.setEnabled(true);
    AppLogger.open("live");
    AppLogger.warn(tag, "onCreate");
    ZegoManager.INSTANCE.init();
    AppLogger.warn(tag, "onCreate: sdk loaded");
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    if (!adjustPanMode) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    LiveActionTracker.INSTANCE.startTrack(UserPreferences.instance.getCurrentUserId(), "");
    // Intent data must fill LiveRoomState before the controller exists and before the preload
    // check reads mode, model validity and freshEnter.
    initIntentData(getIntent());
    streamController = new LiveStreamController();
    // The viewer stream is preloaded before the layout is inflated, and only for a fresh viewer
    // entry whose model parsed; a room already playing in the float window skips this step.
    if (LiveRoomState.instance.isAudienceMode() && hasLiveModel() && liveModelValid && freshEnter) {
      getLiveModel().recordEnterRoomTime(1);
      preloadVideo();
    }

    setContentView(R.layout.live_room_activity);
    // videoLayout must be found before initRoom, since showVideo and initDelegates render into it.
    videoLayout = (ViewGroup) findViewById(R.id.fram_room_video_layout);
    initQuitButton();
    initRoom();
    registerBusEvents();
    keyboardHeightListener = new KeyboardHeightListener(getWindow().getDecorView(), this);
    keyboardHeightListener.addListener(this);
    // Marked in-room here; onDestroy clears it only when the float window is not keeping the room
    // alive.
    LiveRoomState.instance.setInRoom(true);

    // Gift resources are preloaded 3 seconds later, and only if the screen is still active then.
    handler.postDelayed(() -> {
      if (ActivityUtils.isActive(LiveRoomActivity.this)) {
        GiftManager.getInstance().preload();
      }
    }, 3000L);
    enterTime = System.currentTimeMillis();
  }

  @Override
  public String getSourceName() {
    // A non-empty live_source extra overrides the base class source name, so tracking reports
    // where the room was opened from.
    String source = getIntent().getStringExtra("live_source");
    if (!TextUtils.isEmpty(source)) {
      return source;
    }
    return super.getSourceName();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent == null) {
      return;
    }

    // While broadcasting, a new intent only shows a toast and is otherwise ignored.
    if (LiveRoomState.instance.isBroadcasting()) {
      ToastUtils.show(R.string.live_broadcasting_no_watch);
    } else {
      applyNewIntent(intent);
    }
  }

  private void applyNewIntent(Intent intent) {
    // Marks the intent so that a RecommendHelper built for it is disabled, because initDelegates
    // reads showRecommend with a default of true.
    intent.putExtra("showRecommend", false);
    LiveModel intentLiveModel = (LiveModel) intent.getParcelableExtra("data");
    // Mode defaults to 2; a non-empty publish string overrides it after parsing with
    // StringUtils.toInt, for example publish="1" gives mode 1.
    int newIntentMode = intent.getIntExtra("type", 2);
    String publish = intent.getStringExtra("publish");
    if (!TextUtils.isEmpty(publish)) {
      newIntentMode = StringUtils.toInt(publish);
    }

    String uid = intent.getStringExtra("uid");
    String liveId = intent.getStringExtra("liveId");
    // The new intent replaces the old one so later getIntent readers, such as getSourceName and
    // initDelegates, see its extras.
    setIntent(intent);
    // Only a change to mode 1 tears down and rebuilds the room. For example, watching in mode 2
    // and receiving publish="1" rebuilds, while a mode-2 intent falls through to a room switch.
    if (LiveRoomState.instance.getMode() != newIntentMode && newIntentMode == 1) {
      resetToBroadcast();
      initIntentData(intent);
      initRoom();
      return;
    }

    // Without a model carrying a creator, the room is loaded by uid. An empty uid or one that
    // parses to 0 is ignored.
    if (intentLiveModel == null || intentLiveModel.creator == null) {
      if (TextUtils.isEmpty(uid) || StringUtils.toLong(uid) == 0L) {
        return;
      }
      if (roomLoader == null) {
        roomLoader = new LiveRoomLoader();
      }
      roomLoader.loadLiveModel(uid, model -> onRoomModelLoaded(uid, liveId, model));
      return;
    }

    if (AppConfig.isDebug()) {
      LogUtils.debug(tag, "newIntent LiveModel=" + JsonUtils.toJson(intentLiveModel));
    }

    // An intent for the room already shown changes nothing.
    if (hasLiveModel() && getLiveId() == intentLiveModel.live_id) {
      return;
    }

    switchLiveRoom(intentLiveModel);
  }

  private void onRoomModelLoaded(String uid, String liveId, LiveModel model) {
    // A null loader means the room was reset or destroyed while loading, so the late result is
    // dropped.
    if (roomLoader == null) {
      return;
    }
    // No model was found. Shared state is reset but keeps the creator uid and live id, so the
    // finish page can still identify the room.
    if (model == null) {
      if (hasLiveModel()) {
        getLiveModel().resetLiveStaticData();
      }

      LiveRoomState.instance.reset();
      LiveRoomState.instance.setCreatorUid(uid);
      if (!TextUtils.isEmpty(liveId)) {
        LiveRoomState.instance.setLiveId(StringUtils.toLong(liveId));
      }

      showLiveFinishView(new LiveExitBean(false, 10020101));
    } else {
      // The loaded room may be the one already shown, in which case no switch is made.
      if (hasLiveModel() && getLiveId() == model.live_id) {
        return;
      }
      switchLiveRoom(model);
    }
  }

  /**
   * Dismantles the current room in place so initRoom can build a new one. It cancels pending
   * posts, detaches pages, hides dialogs and input, leaves the room server, pauses gifts, resets
   * PK, drops loader callbacks and reports watch stats, then nulls delegates and resets shared
   * state.
   */
  private void resetToBroadcast() {
    // Cancelling every post also drops delayed initRoomData, banner and push-start work still
    // pending for the old room.
    handler.removeCallbacksAndMessages(null);
    if (viewPager != null) {
      viewPager.setScroll(true);
      viewPager.setAdapter(null);
    }

    if (finishDelegate != null && finishDelegate.isFinished()) {
      finishDelegate.resetFinishState();
    }

    if (anchorInfoDelegate != null) {
      anchorInfoDelegate.hideRoomDialogs();
    }

    if (inputDelegate != null) {
      inputDelegate.hideInput();
    }

    if (loadingHelper != null) {
      loadingHelper.release2();
    }

    if (chatDelegate != null) {
      chatDelegate.hideContainer();
    }

    if (gatewayDelegate != null) {
      AppLogger.warn(tag, "leaveRoomServer from LiveRoomActivity resetToBroadcast");
      gatewayDelegate.exitRoom((LiveExitBean) null);
    }

    if (giftPresenter != null) {
      giftPresenter.pauseGiftPlay();
      if (giftPresenter.hasPendingGift()) {
        giftPresenter.hideAnchorTask();
      }
    }

    if (pkDelegate != null) {
      pkDelegate.resetPkState();
    }

    if (roomSession != null) {
      roomSession.stop();
      roomSession.release();
    }
    roomSession = null;

    // Dropping the loader and its callback makes any in-flight onLiveModelLoaded or
    // onRoomModelLoaded return early.
    if (roomLoader != null) {
      roomLoader.clearCallback();
      roomLoader = null;
    }

    LiveLogReporter.INSTANCE.reportWatchStats();
    if (roomView != null && roomView.pendantListView != null) {
      roomView.pendantListView.release();
    }
    // Delegates are cleared before LiveRoomState.reset; the caller then runs initIntentData to
    // refill state before initRoom.
    clearDelegates();
    LiveRoomState.instance.reset();
  }

  private void initRoom() {
    // The branch follows the mode that initIntentData stored. Publish mode first hides the float
    // window, since a broadcast cannot run beside it.
    if (LiveRoomState.instance.isPublishMode()) {
      LiveFloatWindowManager.INSTANCE.hideByPassive();
      initPublish();
    } else {
      initLiveWatch();
    }

    LiveLogManager.INSTANCE.disableLiveLog();
  }

  private void initPublish() {
    previewDelegate = new LivePreviewDelegate(this, this, new LivePreviewDelegate.Callback() {
      @Override
      public void onPrepared(LiveModel model, String shareType) {
        LogUtils.warn(tag, "onLivePrepared," + model);
        // After sharing to WhatsApp, the push starts here only if the share call succeeded. After
        // a Facebook share, the IntegerCountPair handler in registerBusEvents starts the push once
        // the preview is not yet live.
        if ("share_value_whatsapp".equals(shareType)) {
          if (LiveRouter.shareLiveRoomToApp(LiveRoomActivity.this, 1, model)) {
            startPushAfterShare();
          }
        } else if ("share_value_facebook".equals(shareType)) {
          LiveRouter.shareLiveRoomToApp(LiveRoomActivity.this, 2, model);
        } else {
          startPushAfterShare();
        }
      }

      @Override
      public void onHeadsetStateChanged(boolean isWired) {
        if (roomView != null) {
          roomView.setImgHeadphoneVisibility(isWired);
        }
      }
    });
    permissionManager = new PusherPermissionManager(this, new PusherPermissionManager.PermissionCallback() {
      @Override
      public void onDenied() {
        // Refusing the pusher permissions ends the screen.
        AppLogger.warn(tag, "activity finish by cancel permission");
        LiveRoomActivity.this.finish();
      }

      @Override
      public void onGranted() {
        if (ActivityUtils.isActive(LiveRoomActivity.this)) {
          // The quit button stays hidden while the preview is up; startPushAfterShare shows it
          // again once pushing starts.
          quitButton.setVisibility(View.GONE);
          previewDelegate.inflateViews();
          LiveLogManager.INSTANCE.uploadLiveLogIfEnabled();
          checkAppUpgrade();
        }
      }
    });
    permissionManager.requestPermissions();
  }

  private void parseLiveModel() {
    // The flag is reset first, so a missing model or a failed parse leaves it false.
    liveModelValid = false;
    LiveModel liveModel = LiveRoomState.instance.getLiveModel();
    if (liveModel != null) {
      EventTracker.setUser(UserPreferences.instance.getCurrentUserId(),
          "liveId=" + LiveRoomState.instance.getLiveId() + "&broadcastId="
              + LiveRoomState.instance.getBroadcastId());
      if (LiveRoomLoader.parseLiveModel(liveModel)) {
        liveModelValid = true;
      }
    }
  }

  private void preloadVideo() {
    LiveModel model = getLiveModel();
    if (model == null) {
      videoPreloaded = false;
    } else {
      // The boolean from startStreamWithPeer becomes videoPreloaded, which showVideo,
      // initLiveWatch and initDelegates all branch on.
      videoPreloaded = streamController.startStreamWithPeer(this, model, model.creatorPeerInfo);
    }
  }

  private void showVideo() {
    // Only a preloaded stream is attached here. Otherwise initDelegates creates the video delegate
    // and enterLive starts playback.
    if (videoPreloaded) {
      LogUtils.warn("live_record", "LiveRoomActivity showVideo time: "
          + (System.currentTimeMillis() - getLiveModel().enter_room_start_time));
      videoDelegate = new LiveRoomVideoDelegate(this, this);
      streamController.startViewerStream(this, getLiveModel(), getLiveModel().creatorPeerInfo, videoLayout,
          videoDelegate);
    }
  }

  private void initLiveWatch() {
    LogUtils.warn(tag, "initLiveWatch");
    showVideo();
    long startTime = System.currentTimeMillis();
    initWatchView();
    LogUtils.warn("live_record",
        "initWatchView_cost_time: " + (System.currentTimeMillis() - startTime));
    // Three cases. A valid model builds room data, at once without preload or 2 seconds later with
    // it. An invalid model shows the finish view. No model loads one by broadcaster id.
    if (hasLiveModel()) {
      if (liveModelValid) {
        if (!videoPreloaded) {
          initRoomData();
        } else {
          if (handler != null) {
            // initRoomData's own flag turns a second call into a no-op, for example one from
            // message 3003.
            handler.postDelayed(this::initRoomData, 2000L);
          }
        }
      } else {
        LogUtils.error(tag, "parseLiveModel error !!!");
        showLiveFinishView(new LiveExitBean(false, 10020102));
      }
    } else {
      String uid = getBroadcasterId();
      roomLoader = new LiveRoomLoader();
      roomLoader.loadLiveModel(uid, this::onLiveModelLoaded);
    }

    // The loading helper is built once and bound to the room view that initWatchView just created;
    // later rebuilds reuse it.
    if (loadingHelper == null) {
      loadingHelper = new RoomLoadingHelper(this, this);
      loadingHelper.bindView(roomView.loadingView);
    }
    loadingHelper.refreshAvatar();
    loadingHelper.showLoading();
    LogUtils.warn("live_record",
        "show_loading_cost_time: " + (System.currentTimeMillis() - startTime));
  }

  private void onLiveModelLoaded(LiveModel model) {
    // A cleared loader means this result belongs to a room that was reset or destroyed.
    if (roomLoader == null) {
      return;
    }
    if (model == null) {
      LogUtils.debug(tag, "onLiveModelLoaded ,null");
      showLiveFinishView(new LiveExitBean(false, 10020101));
    } else {
      // The loaded model goes through the same preload and show steps as a preloaded entry. Room
      // data is built at once only when the preload failed; otherwise later room messages build
      // it.
      setLiveModel(model);
      LogUtils.debug(tag, "onLiveModelLoaded ,ok");
      EventTracker.setUser(UserPreferences.instance.getCurrentUserId(),
          "liveId=" + LiveRoomState.instance.getLiveId() + "&broadcastId="
              + LiveRoomState.instance.getBroadcastId());
      getLiveModel().recordEnterRoomTime(2);
      preloadVideo();
      showVideo();
      if (!videoPreloaded) {
        initRoomData();
      }
    }
  }

  private void initRoomData() {
    // Guards against the deferred post, message 3003 and model loading all building the room.
    if (roomDataInitialized) {
      return;
    }
    roomDataInitialized = true;
    long startTime = System.currentTimeMillis();
    initLiveRoom();
    checkAppUpgrade();
    LogUtils.warn("live_record",
        "initRoomData_cost_time: " + (System.currentTimeMillis() - startTime));
  }

  private void registerBusEvents() {
    // Announces focus type 1 first. Any later focus event of another type finishes this room, so
    // two players do not run together.
    CacheManager.getInstance().emit(new PlayerFocusChangedEvent(1));
    addDisposable(CacheManager.getInstance().observe(PlayerFocusChangedEvent.class).subscribe(playerFocusChangedEvent -> {
      if (playerFocusChangedEvent.eventType != 1) {
        AppLogger.warn(tag,
            "regBusEvent PlayerFocusChangedEvent activity finish when eventType != PlayerFocusChangedEvent.KEY_PLAY_TYPE_LIVE");
        onFinish();
      }
    }));
    // Any LiveInterfaceHolder event finishes the room, whatever its content.
    addDisposable(CacheManager.getInstance().observe(LiveInterfaceHolder.class).subscribe(liveFinishEvent -> {
      AppLogger.warn(tag, "regBusEvent LiveFinishEvent activity finish");
      onFinish();
    }));
    addDisposable(CacheManager.getInstance().observe(IntegerCountPair.class).subscribe(integerCountPair -> {
      // In publish mode this starts the push if the preview is not yet live; this is where the
      // Facebook share path begins pushing.
      if (LiveRoomState.instance.isPublishMode() && hasLiveModel() && !ActivityUtils.isFinishing(this)) {
        LivePreviewDelegate preview = previewDelegate;
        if (preview != null && !preview.isLive2()) {
          startPushAfterShare();
        }
      }
      // The remaining steps run in either mode: a logged-out user re-requests the gateway, the
      // share task is removed and the chat marks the broadcaster as shared.
      if (!UserManager.INSTANCE.isLoggedIn()) {
        GlobalGatewayManager.INSTANCE.requestGateway();
      }
      LiveRouter.removeShareTask(this);
      if (chatDelegate != null) {
        chatDelegate.isSharedBroadcaster = true;
      }
    }));
    addDisposable(CacheManager.getInstance().observe(UserSeat.class).subscribe(userSeat -> {
      UserInfo userInfo = userSeat.user;
      if (userInfo != null) {
        showUserInfoDialog(userInfo, userSeat.seat);
      }
    }));
    addDisposable(CacheManager.getInstance().observe(LiveSceneEvent.class).subscribe(liveSceneEvent -> {
      // Viewers turn the scene event into room message 71 carrying the scene, so delegates handle
      // it like any other room message.
      if (LiveRoomState.instance.isAudienceMode()) {
        Message msg = new Message();
        msg.what = 71;
        msg.obj = liveSceneEvent.getScene();
        dispatchMessage(null, msg);
      }
    }));
    addDisposable(CacheManager.getInstance().observe(LiveSceneHolder.class).subscribe(liveSceneHolder -> {
      if (ActivityUtils.isActive(this)) {
        LiveRoomGatewayDelegate gateway = gatewayDelegate;
        if (gateway != null) {
          gateway.refreshRoomInfo();
        }
      }
    }));
    addDisposable(UserManager.INSTANCE.observeLogin().subscribe(loginEvent -> {
      // After a login, with a live gateway and controller, the stream scene is updated with
      // re_login, the gateway is switched, room info is refreshed 3 seconds later, recharge is
      // requested again and tracking is re-tagged with the new user id.
      if (gatewayDelegate != null) {
        LiveStreamController controller = streamController;
        if (controller != null) {
          controller.updateScene(getLiveModel(), getLiveModel().creatorPeerInfo, "re_login");
          gatewayDelegate.switchGateway();
          handler.postDelayed(() -> {
            if (ActivityUtils.isActive(LiveRoomActivity.this)) {
              LiveRoomGatewayDelegate gateway = gatewayDelegate;
              if (gateway != null) {
                gateway.refreshRoomInfo();
              }
            }
          }, 3000L);
          initRecharge();
          EventTracker.setUser(UserManager.INSTANCE.getUserId(),
              "liveId=" + LiveRoomState.instance.getLiveId() + "&broadcastId="
                  + LiveRoomState.instance.getBroadcastId());
        }
      }

      // The follow state is reloaded after any login, even without a gateway delegate.
      AnchorInfoDelegate anchorInfo = anchorInfoDelegate;
      if (anchorInfo != null) {
        anchorInfo.loadFollowState();
      }
    }));
    addDisposable(UserManager.INSTANCE.observeLogout().subscribe(logoutEvent -> {
      // The float window state is cleared before finishing, so onFinish does not show the float
      // window and onDestroy releases the stream and leaves the room.
      floatWindowState = -1;
      AppLogger.warn(tag, "activity onFinish by logoutEvent");
      onFinish();
    }));
    addDisposable(CacheManager.getInstance().observe(LiveTagInfo.class).subscribe(liveHideSwitchPreviewEvent -> {
      AppLogger.warn("LiveHideSwitchPreviewEvent", "source: " + liveHideSwitchPreviewEvent.getTag());
      // The page reset is delayed by the event's count in milliseconds on the main thread, then
      // the previews are refreshed from the switch delegate.
      AndroidSchedulers.mainThread().scheduleDirect(() -> {
        if (hiddenRoomView != null) {
          hiddenRoomView.resetPosition();
        }
        if (roomView != null) {
          roomView.resetPosition();
        }
        if (recommendRoomView != null) {
          recommendRoomView.resetPosition();
        }
        updatePreviewData();
      }, liveHideSwitchPreviewEvent.getCount(), TimeUnit.MILLISECONDS);
    }));
    addDisposable(CacheManager.getInstance().observe(LiveUnusedEvent.class).subscribe(event -> onFinish()));
    registerProfileEvent();
  }

  private void registerProfileEvent() {
    // Returns while a subscription is held, so repeated onResume calls do not stack handlers.
    if (profileEventDisposable != null) {
      return;
    }
    profileEventDisposable = CacheManager.getInstance().observeSticky(LiveNameEvent.class).subscribe(evt -> {
      // The sticky event is removed on receipt so it is handled once and not replayed to the next
      // subscriber. An empty name is ignored.
      CacheManager.getInstance().removeSticky(LiveNameEvent.class);
      String uid = evt.getName();
      if (TextUtils.isEmpty(uid)) {
        return;
      }
      // The profile opens with the application context because this activity finishes right after,
      // with end type 5.
      LiveNavigator.jumpToProfile(getApplicationContext(), uid, null);
      if (getLiveModel() != null) {
        getLiveModel().setEndType(5);
      }

      AppLogger.warn(tag, "activity finish by goto profile");
      onFinish();
    });
    addDisposable(profileEventDisposable);
  }

  private void unregisterProfileEvent() {
    Disposable disposable = profileEventDisposable;
    // The field is cleared only when the subscription was still live at disposal.
    if (disposable != null && !disposable.isDisposed()) {
      profileEventDisposable.dispose();
      profileEventDisposable = null;
    }
  }

  private void restoreFromFloatWindow() {
    // Resumes viewer playback in this activity after returning from a page opened over the float
    // window.
    if (getLiveStreamController() != null) {
      getLiveStreamController().resumeViewer();
    }
  }

  private void startPushAfterShare() {
    LogUtils.warn(tag, "startPushAfterShare,onLivePrepared");
    // Records the push start time, then builds the views and the delegates.
    LiveRoomState.instance.setPublishStartTime(Long.valueOf(System.currentTimeMillis()));
    initPublishView();
    initLiveRoom();
    publishStarted = true;
    quitButton.setVisibility(View.VISIBLE);
    // loadingHelper is non-null here only because initLiveRoom, through initDelegates, creates it
    // in publish mode, so this call must stay after initLiveRoom.
    loadingHelper.stopLoading();
    LiveActionTracker.INSTANCE.track(getSourceName(), "start_live");
    // The live starts 1.5 seconds later, and only if the screen is not finishing by then.
    handler.postDelayed(() -> {
      if (!ActivityUtils.isFinishing(LiveRoomActivity.this)) {
        LivePreviewDelegate preview = previewDelegate;
        if (preview != null) {
          preview.startLive();
        }
      }
    }, 1500L);
  }

  private void initQuitButton() {
    // The same listener instance is given to both preview views in initCommonView, so their quit
    // buttons behave like this one.
    quitClickListener = new LiveRoomActivity.QuitClickListener();
    quitButton = findViewById(R.id.iv_room_quit);
    quitButton.setOnClickListener(quitClickListener);
  }

  @Override
  public void addDelegate(LiveRoomPresenter delegate) {
    // Registers the delegate with the base class's room delegate so it receives dispatched room
    // messages.
    getRoomDelegate().addListener(delegate);
  }

  @Override
  public LiveStreamController getStreamController() {
    return streamController;
  }

  @Override
  public String getLiveSource() {
    return getSourceName();
  }

  @Override
  public String getPageName() {
    return getCurrentPageName();
  }

  @Override
  public String getRoomType() {
    // The call presenter's source is used when one exists; before delegates are built the type is
    // plain live.
    LiveCallRoomBase call = callPresenter;
    if (call != null) {
      return call.getLiveSource();
    }
    return "live";
  }

  @Override
  public boolean isPlaying() {
    // Reports the anchor presenter's ear-back state, or false when no anchor presenter exists.
    LiveAnchorPresenter anchor = anchorPresenter;
    return anchor != null && anchor.isEarBackEnabled();
  }

  @Override
  public void release() {
    // Viewers only; in audience mode initDelegates makes callPresenter a LiveCallPresenter, which
    // the cast relies on.
    if (callPresenter != null && LiveRoomState.instance.isAudienceMode()) {
      ((LiveCallPresenter) callPresenter).leaveSplitScreen();
    }
  }

  @Override
  public boolean isMuted() {
    // True while the video permission fragment is shown.
    LiveRoomVideoPermissionDelegate permission = videoPermissionDelegate;
    return permission != null && permission.hasPermissionFragment();
  }

  @Override
  public boolean checkParams(String params, Map<String, Long> values) {
    // Forwards to the danmu delegate's sendGift; without one the answer is false.
    LiveDanmuDelegate danmu = danmuDelegate;
    return danmu != null && danmu.sendGift(params, values);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Pendants resumed here are paused in onStop. The phone receiver is guarded by a flag, so
    // repeated starts register it once.
    if (roomView != null && roomView.pendantListView != null) {
      roomView.pendantListView.resume();
    }
    registerPhoneReceiver();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // With the finish page up, the like animation is not restarted.
    if (finishDelegate != null && finishDelegate.isFinished()) {
      return;
    }
    if (getLikeLayout() != null) {
      getLikeLayout().start3();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The stream is resumed only when onStop paused it because the app went to the background.
    if (pausedInBackground) {
      resumeStream();
      pausedInBackground = false;
    }
    // State 2 means a profile was opened over the float window. Coming back clears the state and
    // resumes the viewer here.
    if (LiveFloatWindowManager.INSTANCE.getPlayer() != null && isFloatWindowApplyCalling()) {
      floatWindowState = -1;
      restoreFromFloatWindow();
    }

    registerProfileEvent();
    LogUtils.debug(tag, "onResume");
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The profile-event subscription is dropped while paused; onResume restores it.
    KeyboardUtils.hideKeyboardForActivity(this);
    unregisterProfileEvent();
    LogUtils.debug(tag, "onPause");
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (getLikeLayout() != null) {
      getLikeLayout().stop();
    }
    if (roomView != null && roomView.pendantListView != null) {
      roomView.pendantListView.pause();
    }
    // The stream pauses only when the whole app is in the background, not when another screen of
    // the app covers this one.
    if (LiveRouter.isBackground(this)) {
      LogUtils.error(tag, "isBackground ");
      pausedInBackground = true;
      pauseStream();
    } else {
      LogUtils.error(tag, "is not Background ");
    }
  }

  @Override
  protected void onDestroy() {
    // Teardown order: stop phone events and pending posts, then, unless the float window holds the
    // room, stop and release the stream and leave the room server. Views, listeners and delegates
    // are then released, and shared state is reset, again only without a float window.
    unregisterPhoneReceiver();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (!isFloatWindowLiving()) {
      if (streamController != null) {
        streamController.stopStream();
        streamController.release();
      }
      if (gatewayDelegate != null) {
        AppLogger.warn(tag, "leaveRoomServer from LiveRoomActivity onDestroy");
        gatewayDelegate.exitRoom((LiveExitBean) null);
      }
    }

    // Set to null even when the float window keeps the stream, since that stream now belongs to
    // the float window.
    streamController = null;
    super.onDestroy();
    LiveLogReporter.INSTANCE.reportWatchStats();
    if (permissionManager != null) {
      permissionManager.release();
    }
    if (roomLoader != null) {
      roomLoader.clearCallback();
      roomLoader = null;
    }
    if (taskManager != null) {
      taskManager.release();
      taskManager = null;
    }
    if (rechargeHelper != null) {
      rechargeHelper.release();
    }
    if (keyboardHeightListener != null) {
      keyboardHeightListener.removeListener(this);
    }
    quitButton.setOnClickListener(null);
    if (hiddenRoomView != null) {
      hiddenRoomView.release();
      hiddenRoomView = null;
    }
    if (roomView != null) {
      roomView.release();
      roomView = null;
    }
    if (recommendRoomView != null) {
      recommendRoomView.release();
      recommendRoomView = null;
    }
    if (viewPager != null) {
      viewPager.removeOnPageChangeListener(pageChangeListener);
      viewPager.setAdapter(null);
      viewPager = null;
    }
    pagerAdapter = null;
    pageChangeListener = null;
    rechargeHelper = null;
    roomView = null;
    recommendRoomView = null;

    if (prevPreviewView != null) {
      prevPreviewView.setQuitClickListenter(null);
      prevPreviewView.setMCallback(null);
      prevPreviewView = null;
    }

    if (nextPreviewView != null) {
      nextPreviewView.setQuitClickListenter(null);
      nextPreviewView.setMCallback(null);
      nextPreviewView = null;
    }
    if (getLikeLayout() != null) {
      getLikeLayout().reset();
    }
    previewLoadListener = null;
    keyboardHeightListener = null;
    clearDelegates();
    quitClickListener = null;
    roomSwitchListener = null;
    if (!isFloatWindowLiving()) {
      // The watch result (with value 2) and the log flush happen only when the room ends here
      // rather than continuing in the float window.
      LiveLogReporter.INSTANCE.reportWatchResult(getLiveModel(), getSourceName(), 2);
      AppLogger.flush();
    }
    EventTracker.endTrack();
    // Shared state and the in-room flag are kept while the float window plays, because that window
    // still describes the same room.
    if (!isFloatWindowLiving()) {
      LiveRoomState.instance.reset();
      LiveRoomState.instance.setInRoom(false);
    }
    ServerClock.INSTANCE.reset();
  }

  private void clearDelegates() {
    // Only drops references; callers release what needs releasing first. A null finishDelegate
    // makes showLiveFinishView build a new one.
    inputDelegate = null;
    anchorPresenter = null;
    videoDelegate = null;
    gatewayDelegate = null;
    giftPresenter = null;
    chatDelegate = null;
    loadingHelper = null;
    finishDelegate = null;
    anchorInfoDelegate = null;
    guardianGuidePresenter = null;
    pkDelegate = null;
    callPresenter = null;
    danmuDelegate = null;
    videoPermissionDelegate = null;
    recommendHelper = null;
    previewDelegate = null;
    redPacketPresenter = null;
    verticalSwitchDelegate = null;
    rechargeDialogPresenter = null;
    songDelegate = null;
  }

  public void onFinish() {
    // PK is marked finished before leaving, whichever way the room ends.
    PkManager.Companion.getInstance().setPkFinished(true);
    // The float window is shown before finish(). If showing it throws, the state is set to -1 so
    // that teardown releases the stream and the gateway itself.
    if (isFloatWindowLiving() && streamController != null) {
      try {
        LiveFloatWindowManager.INSTANCE.showAndPrepare(streamController.getStreamState(), categoryId);
      } catch (Exception e) {
        e.printStackTrace();
        AppLogger.warn(tag, "show live float window exception: " + e.getMessage());
        floatWindowState = -1;
      }
    }

    // Message 3010 is sent to delegates before finish(), with arg1 1 when the float window keeps
    // the room and 0 otherwise. It is read after the catch above, so a failed float window reports
    // 0.
    Message msg = new Message();
    msg.what = 3010;
    msg.arg1 = isFloatWindowLiving() ? 1 : 0;
    dispatchMessage(null, msg);
    AppLogger.warn(tag, "activity finish by onFinish");
    finish();
  }

  private boolean isFloatWindowLiving() {
    return floatWindowState == 1;
  }

  private boolean isFloatWindowApplyCalling() {
    return floatWindowState == 2;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed in this order: an open web page, the call fragment, then the preview's top
    // layer. Anything else falls through to onBackPressed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (roomView != null && roomView.hideWebPageIfShowing()) {
        return true;
      }
      if (callPresenter != null && callPresenter.isCallFragmentShowing()) {
        callPresenter.dismissCallFragment();
        return true;
      }

      if (previewDelegate != null && previewDelegate.closeTopLayer()) {
        return true;
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRoomMessage(LiveRoomPresenter delegate, Message msg) {
    // Each room message is reposted to the main handler, so it is handled on the main thread after
    // the current dispatch returns.
    handler.post(() -> handleRoomMessage(msg));
  }

  private void handleRoomMessage(Message msg) {
    switch (msg.what) {
      case 1:
        // Codes not listed fall to default and are ignored.
        runWithChatFinishCheck(this::onFinish);
        break;
      case 4: {
        KeyboardUtils.hideKeyboardForActivity(this);
        UserInfo userInfo = (UserInfo) msg.obj;
        // arg1 carries the seat index for the user info dialog.
        int seat = msg.arg1;
        if (userInfo != null) {
          showUserInfoDialog(userInfo, seat);
        }
        break;
      }
      case 5:
        LiveRouter.jumpToDiamondsActivity(this, 4);
        break;
      case 7:
      // Returns to the room page and sets the role to unknown (-1) until message 10 or 19 reports
      // it. Input and chat are shown, tasks rebuilt and rerun, and banner, red packets and
      // recharge reloaded.
      case 17: {
        if (viewPager != null) {
          viewPager.setCurrentItem(1);
        }
        if (roomView != null) {
          roomView.setVisibility(View.VISIBLE);
        }
        LiveRoomState.instance.setUserRole(-1);
        if (anchorInfoDelegate != null) {
          anchorInfoDelegate.refreshHostInfo();
        }
        if (inputDelegate != null) {
          inputDelegate.showInput();
        }
        if (chatDelegate != null) {
          chatDelegate.showContainer();
        }
        if (giftPresenter != null) {
          giftPresenter.pauseGiftPlay();
        }
        initTasks();
        taskManager.runAllTasks();
        loadBanner();
        loadRedPackets();
        initRecharge();
        updateChatMode();
        break;
      }
      case 8:
        AppLogger.warn(tag, "activity finish by msg_room_user_enter_hall");
        onFinish();
        break;
      case 10:
        // Message 10 fills the role only while it is still unknown; message 19 always updates it.
        if (LiveRoomState.instance.getUserRole() == -1) {
          updateUserRole((List) msg.obj);
        }
        break;
      case 11:
      case 12: {
        // The room server is left before the kick dialog shows; the dialog's message falls back to
        // the default kick text when none is given.
        if (gatewayDelegate != null) {
          AppLogger.warn(tag, "leaveRoomServer from LiveRoomActivity handle msg:" + msg.what);
          gatewayDelegate.exitRoom((LiveExitBean) null);
        }
        showKickDialog(msg.obj == null ? "" : (String) msg.obj);
        break;
      }
      case 16:
        showErrorDialog(ResourceUtils.getString(R.string.party_login_other_device));
        break;
      case 18: {
        // Paging is locked and the gateway's event listener removed, so no further room events
        // reach the chat.
        if (viewPager != null) {
          viewPager.setScroll(false);
        }
        gatewayDelegate.setEventListener((LiveRoomGatewayDelegate.EventListener) null);
        if (getLikeLayout() != null) {
          getLikeLayout().stop();
        }
        if (roomView != null) {
          roomView.hideWebPage();
        }
        break;
      }
      case 19:
        updateUserRole((List) msg.obj);
        break;
      case 23: {
        LiveRoomGatewayDelegate gateway = gatewayDelegate;
        if (gateway != null) {
          // The chat's message manager is reattached. Publish mode, or a debug build with the
          // stream-type debug preference, also gets BottomFragment.instance as the debug listener;
          // otherwise it is set to null.
          gateway.setEventListener(chatDelegate.getRoomMessageManager());
          if (LiveRoomState.instance.isPublishMode()) {
            gatewayDelegate.onSourceChange(BottomFragment.instance);
            break;
          }
          if (AppPreferences2.INSTANCE.getLiveStreamTypeDebug() && AppConfig.isDebug()) {
            gatewayDelegate.onSourceChange(BottomFragment.instance);
            break;
          }
          gatewayDelegate.onSourceChange((LiveRoomGatewayDelegate.DebugInfoListener) null);
        }
        break;
      }
      case 37:
      case 38:
      case 63: {
        // The headphone icon is shown only when a headset is plugged and the anchor's ear-back is
        // off; messages 62 hide it whenever a headset is plugged.
        headphoneConnected = previewDelegate != null && previewDelegate.isHeadsetPlugged();
        LiveAnchorPresenter anchor = anchorPresenter;
        if (anchor != null && headphoneConnected) {
          roomView.setImgHeadphoneVisibility(!anchor.isEarBackEnabled());
        }
        break;
      }
      case 62: {
        headphoneConnected = previewDelegate != null && previewDelegate.isHeadsetPlugged();
        if (anchorPresenter != null && headphoneConnected) {
          roomView.setImgHeadphoneVisibility(false);
        }
        break;
      }
      case 67:
        endLive(false);
        break;
      case 76: {
        if (roomView != null && roomView.rechargeEnterView != null) {
          roomView.rechargeEnterView.refresh();
        }
        break;
      }
      case 77: {
        if (roomView != null && roomView.rechargeEnterView != null) {
          roomView.rechargeEnterView.clear();
        }
        break;
      }
      case 82: {
        // Returning here ends handling just as break would; nothing follows the switch.
        if (msg.obj == null) {
          return;
        }
        String banTip = (String) msg.obj;
        if (roomView != null && !TextUtils.isEmpty(banTip)) {
          roomView.showWebPage(banTip, getSupportFragmentManager());
        }
        break;
      }
      case 87:
        updatePreviewData();
        break;
      case 90:
      case 91:
        updateSwitchable();
        break;
      case 94:
        updatePreviewData();
        break;
      case 95:
        if (msg.obj instanceof String) {
          showTipDialog((String) msg.obj);
        }
        break;
      case 96: {
        String text = ResourceUtils.getString(R.string.live_preview_camera_open_failed);
        // A camera exception adds its code, for example error code 5 gives the text followed by
        // "(code: 5)". Locale.ENGLISH keeps the digits ASCII.
        showErrorDialog(msg.obj instanceof STCameraException
            ? text + String.format(Locale.ENGLISH, "(code: %d)",
            Integer.valueOf(((STCameraException) msg.obj).getErrorCode())) : text);
        break;
      }
      case 99: {
        // Recomputes switchability, settles any page left mid-drag, and returns to the room page.
        updateSwitchable();
        if (hiddenRoomView.isMoved()) {
          hiddenRoomView.settle(true);
        }
        if (roomView.isMoved()) {
          roomView.settle(true);
        }
        if (recommendRoomView != null && recommendRoomView.isMoved()) {
          recommendRoomView.settle(true);
        }
        viewPager.setCurrentItem(1);
        break;
      }
      case 110:
        roomView.pendantListView.show();
        break;
      case 111:
        roomView.pendantListView.hide(true);
        break;
      case 3003: {
        // Viewers build room data here, which is a no-op if it was already built. Host info, input
        // and chat come back, paging unlocks, and viewers may see the one-time slider guide.
        if (LiveRoomState.instance.isAudienceMode()) {
          initRoomData();
        }
        if (anchorInfoDelegate != null) {
          anchorInfoDelegate.refreshHostInfo();
        }
        if (inputDelegate != null) {
          inputDelegate.showInput();
        }
        if (chatDelegate != null) {
          chatDelegate.showContainer();
        }
        if (viewPager != null) {
          viewPager.setScroll(true);
        }
        if (LiveRoomState.instance.isAudienceMode()) {
          showSliderGuide();
        }
        if (getLikeLayout() != null) {
          getLikeLayout().startSpawning(5000L);
        }
        break;
      }
      case 3005: {
        LogUtils.warn(tag, "MSG_ROOM_VIDEO_END");
        // An arg1 of 0 is replaced by a default detail code before the finish view shows.
        int extraCode = msg.arg1 != 0 ? msg.arg1 : 10070101;
        showLiveFinishView(new LiveExitBean(false, extraCode, 0));
        CacheManager.getInstance().emit(new LiveModelSeat(getLiveModel(), 1));
        break;
      }
      case 3014: {
        if (streamController != null) {
          streamController.resumeStream();
        }
        break;
      }
      case 4001: {
        LogUtils.warn(tag, "MSG_ROOM_LIVE_END");
        // The finish view is shown only once; the LiveModelSeat event is emitted every time.
        if (finishDelegate != null && !finishDelegate.isFinished()) {
          showLiveFinishView(msg.obj instanceof LiveExitBean ? (LiveExitBean) msg.obj : null);
        }
        CacheManager.getInstance().emit(new LiveModelSeat(getLiveModel(), 1));
        break;
      }
      case 4002:
        // A peer-ended live shows the finish page directly, skipping the closing steps of
        // showLiveFinishView.
        onLiveEndedByPeer(msg.obj instanceof LiveExitBean ? (LiveExitBean) msg.obj : null);
        break;
      case 4003:
        // The payload is a Long in seconds, turned into milliseconds for the ban date; for example
        // 60 becomes 60000. The room then ends through endLive(true).
        showHostBanDialog(((Long) msg.obj).longValue() * 1000L);
        endLive(true);
        break;
      case 4005:
        AppLogger.warn(tag, "activity onFinish by MSG_ROOM_LEAVE_WITHOUT_END_VIEW");
        // The time is recorded for this live id and LiveEventHolder emitted, then the room
        // finishes without a finish page.
        LiveCache.recordTime(getLiveId());
        CacheManager.getInstance().emit(new LiveEventHolder());
        onFinish();
        break;
      case 5002:
        KeyboardUtils.hideKeyboardForActivity(this);
        shareLiveRoom();
        // Sharing clears the static flag so the chat's share guide is not shown again.
        LiveRoomChatDelegate.sShowShareGuide = false;
        break;
      case 6004: {
        LogUtils.warn(tag, "MSG_ROOM_GATEWAY_LIVE_END");
        if (finishDelegate != null && !finishDelegate.isFinished()) {
          showLiveFinishView(msg.obj instanceof LiveExitBean ? (LiveExitBean) msg.obj : null);
        }
        CacheManager.getInstance().emit(new LiveModelSeat(getLiveModel(), 1));
        break;
      }
      case 7003:
        // Minimizing is refused during a call. With a call applied the user confirms first;
        // otherwise the float window is requested and the room ends into it.
        if (LiveRoomState.instance.isCalling()) {
          ToastUtils.show(R.string.live_minimize_failed_calling);
          break;
        }
        if (LiveRoomState.instance.isCallApplied()) {
          showApplyCallMinimizeDialog(this::requestFloatWindowForEnd);
          break;
        }
        requestFloatWindowForEnd();
        break;
      case 7004: {
        if (roomView != null) {
          roomView.initLikeLayout();
        }
        break;
      }
      default:
        break;
    }
  }

  private void showKickDialog(String msg) {
    if (!ActivityUtils.isFinishing(this)) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      // An empty message uses the default kick text. The dialog neither auto-dismisses nor
      // cancels, so only confirm closes it, and confirm finishes the room.
      if (TextUtils.isEmpty(msg)) {
        builder.content(ResourceUtils.getString(R.string.live_room_kicktips));
      } else {
        builder.content(msg);
      }
      builder.positiveText(ResourceUtils.getString(R.string.live_confirm));
      builder.onPositive((dialog, which) -> {
        dialog.dismiss();
        AppLogger.warn(tag, "activity onFinish by ban dialog");
        onFinish();
      });
      builder.autoDismiss(false);
      builder.cancelable(false);
      builder.show();
    }
  }

  private void showTipDialog(String msg) {
    // Informational only: confirm dismisses the dialog and the room continues.
    if (!ActivityUtils.isFinishing(this)) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content(msg);
      builder.positiveText(ResourceUtils.getString(R.string.live_confirm));
      builder.onPositive((dialog, which) -> dialog.dismiss());
      builder.autoDismiss(false);
      builder.cancelable(false);
      builder.show();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Request 10 reaches the preview only when the first result is granted (0,
    // PackageManager.PERMISSION_GRANTED). Every result also goes to the video permission delegate
    // and the pusher permission manager.
    if (10 == requestCode && grantResults.length > 0 && grantResults[0] == 0) {
      if (previewDelegate != null) {
        previewDelegate.onPermissionResult(requestCode, permissions, grantResults);
      }
    }

    if (videoPermissionDelegate != null) {
      videoPermissionDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    if (permissionManager != null) {
      permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // An open recharge dialog gets the first chance; if it consumes the result, nothing else, not
    // even super, sees it.
    if (rechargeHelper != null && rechargeHelper.isDialogShowing()
        && rechargeHelper.handleActivityResult(requestCode, resultCode, data)) {
      return;
    }

    super.onActivityResult(requestCode, resultCode, data);
    // Request 3 retries video permissions. Request 10000 with result 10001 logs in, then ends the
    // gift session if no gift is pending. Request 10001 re-requests pusher permissions. The
    // preview always gets the result last.
    if (requestCode != 3) {
      if (requestCode != 10000) {
        if (requestCode == 10001) {
          if (permissionManager != null) {
            permissionManager.requestPermissions();
          }
        }
      } else if (resultCode == 10001) {
        if (giftPresenter != null && !giftPresenter.hasPendingGift()) {
          new RxLoginHelper(this).requestLogin(true, null).subscribe(loggedIn -> {
            if (loggedIn) {
              giftPresenter.endGiftSession();
            }
          });
        }
      }
    } else {
      if (videoPermissionDelegate != null) {
        videoPermissionDelegate.retryPermissions();
      }
    }
    if (previewDelegate != null) {
      previewDelegate.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void initIntentData(Intent intent) {
    LogUtils.warn(tag, "initIntentData");
    // Category and mode are read the same way as in applyNewIntent: the type extra defaults to 2
    // and a non-empty publish string overrides it.
    categoryId = intent.getStringExtra("key_category_id");
    int mode = intent.getIntExtra("type", 2);
    String publish = intent.getStringExtra("publish");
    if (!TextUtils.isEmpty(publish)) {
      mode = StringUtils.toInt(publish);
    }
    LiveModel intentLiveModel = (LiveModel) intent.getParcelableExtra("data");
    if (intentLiveModel != null && intentLiveModel.creator != null) {
      if (AppConfig.isDebug()) {
        LogUtils.debug(tag, "mLiveModel=" + JsonUtils.toJson(intentLiveModel));
      }
      // When the float window already plays this creator, the entry is not fresh: the model's
      // static data is reset and its entry time recorded before it becomes current.
      if (!checkFloatWindowRoom(intentLiveModel.creator.getUid())) {
        freshEnter = false;
        intentLiveModel.resetLiveStaticData();
        intentLiveModel.recordEnterRoomTime(3);
      }
      setLiveModel(intentLiveModel);
    } else {
      // Without a model in the intent, only creator uid and live id go into state. A model already
      // playing in the float window is kept and re-timed.
      String uid = intent.getStringExtra("uid");
      String liveId = intent.getStringExtra("liveId");
      if (!checkFloatWindowRoom(uid)) {
        freshEnter = false;
        LiveModel model = getLiveModel();
        if (model != null) {
          model.resetLiveStaticData();
          model.recordEnterRoomTime(4);
        }
      }
      LiveRoomState.instance.setCreatorUid(uid);
      if (!TextUtils.isEmpty(liveId)) {
        LiveRoomState.instance.setLiveId(StringUtils.toLong(liveId));
      }
    }
    // Mode and log bypass data are stored before parseLiveModel, which then judges whichever model
    // state now holds.
    LiveRoomState.instance.setMode(mode);
    LogBypassBean logBypassBean = (LogBypassBean) intent.getParcelableExtra("log_bypass_bean");
    LiveRoomState.instance.setLogBypassBean(logBypassBean);
    LogUtils.warn(tag, "initIntentData mode: " + mode);
    parseLiveModel();
  }

  // Returns false when the float window already plays the room of this uid.
  private boolean checkFloatWindowRoom(String uid) {
    String floatUid = LiveFloatWindowManager.INSTANCE.getUid();
    if (!TextUtils.isEmpty(floatUid)) {
      // A different room in the float window is closed and shared state reset before returning
      // true; with no float window the answer is also true.
      if (!TextUtils.equals(floatUid, uid)) {
        LiveRoomState.instance.reset();
        LiveFloatWindowManager.INSTANCE.closeByInitiative();
        return true;
      }
      return false;
    }
    return true;
  }

  private void initPublishView() {
    // Publish mode without a model cannot build the room, so the screen finishes.
    if (LiveRoomState.instance.isPublishMode() && !hasLiveModel()) {
      AppLogger.warn(tag, "initPublishView activity finish");
      finish();
      return;
    }
    initCommonView();
  }

  private void initWatchView() {
    initCommonView();
  }

  private void initCommonView() {
    LogUtils.warn(tag, "initCommonView");
    // Page order fixes the positions the page listener and the message handlers use: hidden page
    // 0, room page 1 and, for viewers only, recommend page 2. The pager starts on page 1.
    loadHostProfile();
    prevPreviewView = (LiveRoomSwitchPreviewView) findViewById(R.id.loading_view_prev);
    prevPreviewView.setMCallback(previewLoadListener);
    nextPreviewView = (LiveRoomSwitchPreviewView) findViewById(R.id.loading_view_next);
    nextPreviewView.setMCallback(previewLoadListener);
    viewPager = (NoScrollViewPager) findViewById(R.id.viewpager_room_interactive);
    List<View> pages = new ArrayList<>();
    hiddenRoomView = new HiddenRoomView(this);
    hiddenRoomView.setPrevView(prevPreviewView);
    hiddenRoomView.setNextView(nextPreviewView);
    hiddenRoomView.setFollowDragView(videoLayout);
    hiddenRoomView.setRoomSwitchListener(roomSwitchListener);
    pages.add(hiddenRoomView);
    initRoomView();
    pages.add(roomView);
    if (LiveRoomState.instance.isAudienceMode()) {
      recommendRoomView = new RecommendRoomView(this);
      recommendRoomView.setPrevView(prevPreviewView);
      recommendRoomView.setNextView(nextPreviewView);
      recommendRoomView.setFollowDragView(videoLayout);
      recommendRoomView.setRoomSwitchListener(roomSwitchListener);
      pages.add(recommendRoomView);
    }
    viewPager.addOnPageChangeListener(pageChangeListener);
    pagerAdapter = new ViewPagerAdapter(pages);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(1);
    // Viewers cannot page until message 3003 unlocks paging.
    if (LiveRoomState.instance.isAudienceMode()) {
      viewPager.setScroll(false);
    }
    if (nextPreviewView != null) {
      nextPreviewView.setQuitClickListenter(quitClickListener);
    }
    if (prevPreviewView != null) {
      prevPreviewView.setQuitClickListenter(quitClickListener);
    }
  }

  private void showApplyCallMinimizeDialog(Runnable runnable) {
    if (!ActivityUtils.isActive(this)) {
      return;
    }
    androidx.appcompat.app.AlertDialog dialog = DialogUtilsKt.createTwoButtonDialog(this, "",
        ResourceUtils.getString(R.string.live_minimize_failed_apply_call),
        ResourceUtils.getString(R.string.dialog_float_window_tip_minimize),
        (di, which) -> {
          // A call may have started while the dialog was open, so the minimize action checks again
          // before running.
          if (LiveRoomState.instance.isCalling()) {
            ToastUtils.show(R.string.live_minimize_failed_calling);
            return;
          }
          runnable.run();
        },
        ResourceUtils.getString(R.string.cancle),
        (di, which) -> {
        });
    if (dialog != null) {
      dialog.show();
    }
  }

  private boolean isSwitchable() {
    // True only for a viewer not in a call, with several rooms available and both previews ready.
    // A viewer with a call applied whose switch tip is allowed today gets false, so dragging shows
    // the tip dialog instead.
    if (LiveRoomState.instance.isAudienceMode() && !LiveRoomState.instance.isCalling()
        && (!hasAppliedCall() || !isSwitchTipAllowed())) {
      LiveRoomVerticalSwitchDelegate switchDelegate = verticalSwitchDelegate;
      if (switchDelegate != null && switchDelegate.hasMultipleLives()) {
        LiveRoomSwitchPreviewView prev = prevPreviewView;
        if (prev != null && prev.isReady()) {
          LiveRoomSwitchPreviewView next = nextPreviewView;
          if (next != null && next.isReady()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private boolean hasAppliedCall() {
    return LiveRoomState.instance.isCallApplied();
  }

  private void updateSwitchable() {
    // Every draggable surface, including the finish view, gets the same answer, so switching
    // behaves the same on each page.
    if (hiddenRoomView != null) {
      hiddenRoomView.setSwitchable(isSwitchable());
    }
    if (roomView != null) {
      roomView.setSwitchable(isSwitchable());
    }
    if (recommendRoomView != null) {
      recommendRoomView.setSwitchable(isSwitchable());
    }
    if (finishDelegate != null && finishDelegate.finishView != null) {
      finishDelegate.finishView.setSwitchable(isSwitchable());
    }
  }

  private void updatePreviewData() {
    LiveRoomVerticalSwitchDelegate switchDelegate = verticalSwitchDelegate;
    if (switchDelegate == null) {
      return;
    }
    // A null neighbour leaves that preview's previous data in place.
    setPrevPreview(switchDelegate.getPrevLive());
    setNextPreview(verticalSwitchDelegate.getNextLive());
    updateSwitchable();
  }

  private void setPrevPreview(LiveModel model) {
    if (model != null) {
      prevPreviewView.setData(model);
    }
  }

  private void setNextPreview(LiveModel model) {
    if (model != null) {
      nextPreviewView.setData(model);
    }
  }

  private boolean isSwitchTipAllowed() {
    // Never shown (time 0) with a call applied allows the tip. Otherwise it is allowed unless it
    // was last shown on the current day; for example, shown this morning means not again today.
    if (AppPreferences2.INSTANCE.getLiveScrollDialogLastShowTime() == 0L && hasAppliedCall()) {
      return true;
    }
    return !DateFormatUtils.isSameDay(AppPreferences2.INSTANCE.getLiveScrollDialogLastShowTime(),
        System.currentTimeMillis());
  }

  private void initRoomView() {
    roomView = new LiveRoomView(this);
    roomView.setInteractiveListener(this);
    roomView.setPrevView(prevPreviewView);
    roomView.setNextView(nextPreviewView);
    roomView.setFollowDragView(videoLayout);
    roomView.setRoomSwitchListener(roomSwitchListener);
    // The headphone icon is set here only if an anchor presenter already exists. On the first
    // publish build it does not, and messages 37, 38 and 63 set the icon later.
    if (LiveRoomState.instance.isPublishMode() && anchorPresenter != null) {
      headphoneConnected = previewDelegate != null && previewDelegate.isHeadsetPlugged();
      roomView.setImgHeadphoneVisibility(headphoneConnected
          && DeviceUtils3.isWiredHeadsetOn(this) && !anchorPresenter.isEarBackEnabled());
    }
    roomView.likeArea.setOnClickListener(view -> handleLikeAreaClick());
  }

  private void loadBanner() {
    String uid = getBroadcasterId();
    // Pendants load only when a broadcaster id is known.
    if (roomView != null && roomView.pendantListView != null && !TextUtils.isEmpty(uid)) {
      roomView.pendantListView.loadPendants("live", getLiveId(), 0L, uid);
    }
  }

  private void loadRedPackets() {
    if (redPacketPresenter != null && !TextUtils.isEmpty(getBroadcasterId())) {
      redPacketPresenter.requestRedEnvelope("" + getLiveId(), 1);
    }
  }

  private void initRecharge() {
    // Recharge is for viewers only. The helper is built once and reset on later calls, such as
    // after login or message 7.
    if (LiveRoomState.instance.isPublishMode()) {
      return;
    }
    if (rechargeHelper == null) {
      rechargeHelper = new RechargeHelper(this, roomView.rechargeEnterView);
    } else {
      rechargeHelper.reset();
    }
    rechargeHelper.requestRecharge("live", StringUtils.toLong(getBroadcasterId()));
  }

  private void initLiveRoom() {
    // Delegates must exist before tasks run. Banner and recharge wait 3 seconds and are cancelled
    // with the handler's other posts.
    initDelegates();
    initTasks();
    taskManager.runAllTasks();
    handler.postDelayed(() -> {
      loadBanner();
      initRecharge();
    }, 3000L);
  }

  private void initDelegates() {
    LiveModel videoConfig;
    // A video config is read only when a preview delegate exists, which happens only in publish
    // mode.
    if (previewDelegate != null) {
      videoConfig = LiveRoomState.instance.getVideoConfig();
    } else {
      videoConfig = null;
    }
    if (LiveRoomState.instance.isPublishMode()) {
      anchorPresenter = new LiveAnchorPresenter(this, this);
      if (videoConfig != null) {
        anchorPresenter.setVideoConfig(videoConfig);
      }
      // In publish mode the controller uses the preview's video manager and the anchor presenter
      // receives stream events; the preview delegate must therefore exist here.
      streamController.setVideoController(previewDelegate.getVideoManager());
      streamController.setRoomLiveStreamListener(anchorPresenter);
      anchorPresenter.attachVideoContainer(videoLayout);
      anchorPresenter.startPublish();
    } else {
      // A preloaded viewer already has its video delegate from showVideo; otherwise one is made
      // and bound. enterLive is told whether playback still has to start.
      if (!videoPreloaded) {
        videoDelegate = new LiveRoomVideoDelegate(this, this);
        streamController.setLiveStreamListener(videoDelegate);
      }
      videoDelegate.setRootView(videoLayout);
      videoDelegate.enterLive(!videoPreloaded);
    }
    danmuDelegate = new LiveDanmuDelegate(this, this);
    danmuDelegate.setRootView(roomView);
    inputDelegate = new LiveInputDelegate(this, this);
    inputDelegate.setRootView(roomView.inputLayout);
    giftPresenter = new LiveGiftPresenter(this, this);
    giftPresenter.setRootView(roomView);
    // The chat delegate must exist before the gateway delegate below, whose event listener is the
    // chat's room message manager.
    chatDelegate = new LiveRoomChatDelegate(this, this);
    chatDelegate.setRootView(roomView.chatLayout);
    updateChatMode();
    if (recommendRoomView != null) {
      boolean showRecommend = getIntent().getBooleanExtra("showRecommend", true);
      recommendHelper = new RecommendHelper(this, this);
      recommendHelper.setEnabled(showRecommend);
      recommendHelper.bindView(recommendRoomView);
    }
    anchorInfoDelegate = new AnchorInfoDelegate(this, this);
    anchorInfoDelegate.setRootView(roomView.userInfoView);
    guardianGuidePresenter = new GuardianGuidePresenter(this, this);
    guardianGuidePresenter.setRootView(roomView.userInfoView);
    guardianGuidePresenter.setUserHorseView(roomView.userHorseView);
    // The loading helper and finish delegate are built only if missing, so they survive a rebuild
    // unless clearDelegates dropped them.
    if (loadingHelper == null) {
      loadingHelper = new RoomLoadingHelper(this, this);
      loadingHelper.bindView(roomView.loadingView);
      loadingHelper.refreshAvatar();
    }
    loadingHelper.setGuideView(roomView.findViewById(R.id.live_videocall_guide_rl));
    // The call presenter type follows the mode; release and the room switch listener cast it to
    // LiveCallPresenter only on viewer paths.
    if (LiveRoomState.instance.isPublishMode()) {
      callPresenter = new AnchorVideoCallPresenter(this, this);
    } else {
      callPresenter = new LiveCallPresenter(this, this);
    }
    callPresenter.setRootView(roomView);
    videoPermissionDelegate = new LiveRoomVideoPermissionDelegate(this, this);
    if (LiveRoomState.instance.isAudienceMode()) {
      verticalSwitchDelegate = new LiveRoomVerticalSwitchDelegate(this, this, categoryId);
    }
    if (finishDelegate == null) {
      finishDelegate = new LiveRoomFinishDelegate(this, this);
      finishDelegate.finishView.setPrevView(prevPreviewView);
      finishDelegate.finishView.setNextView(nextPreviewView);
      finishDelegate.finishView.setFollowDragView(videoLayout);
      finishDelegate.finishView.setRoomSwitchListener(roomSwitchListener);
    }
    pkDelegate = new LiveRoomPkDelegate(this, this, roomView.pkRootView);
    pkDelegate.attach(roomView);
    redPacketPresenter = new RedPacketPresenter(this, this);
    redPacketPresenter.setRootView(roomView);
    gatewayDelegate = new LiveRoomGatewayDelegate(this, this);
    gatewayDelegate.setStateView(roomView.gatewayStatusView);
    gatewayDelegate.setEventListener(chatDelegate.getRoomMessageManager());
    rechargeDialogPresenter = new RechargeDialogPresenter(this, this);
    songDelegate = new LiveRoomSongDelegate(this, this);
    songDelegate.setRootView(roomView);
    streamController.setStreamListener(songDelegate);
  }

  private void updateChatMode() {
    if (chatDelegate == null) {
      return;
    }
    // Publish mode resets the chat guide timer; viewers schedule guide messages instead.
    if (LiveRoomState.instance.isPublishMode()) {
      chatDelegate.resetGuideTimer();
    } else {
      chatDelegate.scheduleGuideMessages();
    }
  }

  private void initTasks() {
    LogUtils.warn(tag, "initTasks");
    // Old tasks are removed and the manager reused. Without a live model it stays empty, and
    // StreamInfoTask is added only for viewers.
    if (taskManager != null) {
      taskManager.removeAllTasks();
    }
    if (taskManager == null) {
      taskManager = new TaskManager();
    }
    if (getLiveModel() == null) {
      return;
    }
    if (LiveRoomState.instance.isAudienceMode()) {
      taskManager.addTask(new StreamInfoTask());
    }
    taskManager.addTask(new DrawerInfoTask());
    taskManager.addTask(new GiftRefreshTask());
    taskManager.addTask(new RoomConfigTask());
  }

  private void handleLikeAreaClick() {
    LiveRoomSongDelegate song = songDelegate;
    // A tap first closes an open lyric background; otherwise viewers spawn a heart.
    if (song != null && song.isLyricBackgroundShown()) {
      songDelegate.disableLyricBackground();
    } else if (getLikeLayout() != null && LiveRoomState.instance.isAudienceMode()) {
      getLikeLayout().spawnHeart();
    }
  }

  @Override
  public void onHeightChanged(int height) {
    // Acts only on a change of height. While open, content moves by keyboardHeight minus the last
    // height; a first rise from 0 before the open callback moves it to 0; any other change moves
    // it by the new height. The new height is stored last.
    int lastHeight = lastKeyboardHeight;
    if (lastHeight != height) {
      LiveRoomView view = roomView;
      if (view != null) {
        if (keyboardOpened) {
          view.moveContent(keyboardHeight - lastHeight);
        } else if (height > 0 && lastHeight == 0) {
          view.moveContent(0);
        } else {
          roomView.moveContent(height);
        }
      }
      LiveRoomSongDelegate song = songDelegate;
      if (song != null) {
        // Song and PK panels adjust only with a known open height; 0 means the keyboard is closed.
        int openedHeight = keyboardHeight;
        if (openedHeight != 0) {
          song.adjustForKeyboard(openedHeight);
        }
      }
      LiveRoomPkDelegate pk = pkDelegate;
      if (pk != null) {
        int openedHeight = keyboardHeight;
        if (openedHeight != 0) {
          pk.adjustForKeyboard(openedHeight);
        }
      }
      lastKeyboardHeight = height;
    }
  }

  @Override
  public void onKeyboardShown(int keyboardHeightInPx) {
    // The stored height feeds onHeightChanged; content moves by the difference from the last known
    // height, for example 800 when the last height was 0.
    keyboardHeight = keyboardHeightInPx;
    if (roomView != null) {
      roomView.moveContent(keyboardHeightInPx - lastKeyboardHeight);
    }
    if (songDelegate != null) {
      songDelegate.adjustForKeyboard(keyboardHeightInPx);
    }
    keyboardOpened = true;
    if (pkDelegate != null && keyboardHeight != 0) {
      pkDelegate.adjustForKeyboard(keyboardHeightInPx);
    }
    LogUtils.warn(tag, "onSoftKeyboardOpened keyboardHeightInPx=" + keyboardHeightInPx);
  }

  @Override
  public void onKeyboardHidden() {
    // Clearing the height stops later height changes from re-adjusting the song and PK panels;
    // input returns to its resting panel.
    keyboardHeight = 0;
    if (roomView != null) {
      roomView.resetContent();
    }
    if (inputDelegate != null) {
      inputDelegate.showInputPanel();
    }
    if (songDelegate != null) {
      songDelegate.onKeyboardClosed();
    }
    keyboardOpened = false;
    if (pkDelegate != null) {
      pkDelegate.onKeyboardClosed();
    }
    LogUtils.warn(tag, "onSoftKeyboardClosed");
  }

  public void showUserInfoDialog(UserInfo info, int seat) {
    // Only with a live model. The dialog is kept so switchLiveRoom can dismiss it, and
    // showAllowingStateLoss lets it open even after state was saved.
    if (hasLiveModel()) {
      userInfoDialog = LiveUserInfoDialogFragment.newInstance(info, seat);
      userInfoDialog.setActionListener(new LiveUserInfoDialogFragment.ActionListener() {
        @Override
        public void onRemoveGuardian(UserInfo user) {
          // Removing a guardian goes through the kick confirmation; posts, followers and following
          // all open the profile through onUserAvatarClick.
          showKickUserDialog(user);
        }

        @Override
        public void onPostsClick(String uid) {
          onUserAvatarClick(uid);
        }

        @Override
        public void onFollowersClick(String uid) {
          onUserAvatarClick(uid);
        }

        @Override
        public void onFollowingClick(String uid) {
          onUserAvatarClick(uid);
        }

        @Override
        public void onAtClick(String uid) {
        }
      });
      FragmentExtKt.showAllowingStateLoss(userInfoDialog, getSupportFragmentManager(), null);
    }
  }

  private void switchLiveRoom(LiveModel model) {
    LogUtils.debug("switchLiveRoom");
    if (ActivityUtils.isFinishing(this)) {
      return;
    }
    if (finishDelegate != null && finishDelegate.isFinished()) {
      finishDelegate.resetFinishState();
    }
    // The new room starts on the room page with paging locked until message 3003 unlocks it.
    if (viewPager != null) {
      viewPager.setCurrentItem(1);
      viewPager.setScroll(false);
    }
    if (streamController != null) {
      if (videoDelegate != null) {
        streamController.setLiveStreamListener(videoDelegate);
      }
    }
    if (userInfoDialog != null && userInfoDialog.isAdded()) {
      userInfoDialog.dismissAllowingStateLoss();
    }
    // With a recommend helper, switching is left to it. Without one, state is reset to the new
    // model, which is parsed, preloaded and shown, and room data is built only when no preload
    // happened.
    if (recommendHelper != null) {
      recommendHelper.switchRoom(model);
      checkAppUpgrade();
    } else {
      if (hasLiveModel()) {
        getLiveModel().resetLiveStaticData();
      }
      LiveRoomState.instance.reset();
      LiveRoomState.instance.setLiveModel(model);
      getLiveModel().recordEnterRoomTime(5);
      parseLiveModel();
      preloadVideo();
      showVideo();
      if (!videoPreloaded) {
        initRoomData();
      }
      if (loadingHelper != null) {
        loadingHelper.refreshAvatar();
        loadingHelper.showLoading();
      }
    }
    // The neighbour previews are refreshed for the new room in both cases.
    updatePreviewData();
  }

  private void onLiveEndedByPeer(LiveExitBean bean) {
    if (finishDelegate != null) {
      finishDelegate.showFinishPage(bean);
    }
  }

  private void showLiveFinishView(LiveExitBean exitBean) {
    if (ActivityUtils.isFinishing(this)) {
      return;
    }
    // A float window still playing is closed first, since the room has ended.
    if (LiveFloatWindowManager.INSTANCE.getPlayer() != null) {
      floatWindowState = -1;
      LiveFloatWindowManager.INSTANCE.closeByInitiative();
    }
    if (exitBean == null) {
      exitBean = new LiveExitBean();
    }
    AppLogger.warn(tag, "showLiveFinishView -- errorCode: %d, errorCodeDetail: %d",
        Integer.valueOf(exitBean.code), Integer.valueOf(exitBean.codeDetail));
    if (LiveRoomState.instance.isPublishMode()) {
      if (exitBean.code != 0) {
        EventTracker.track("publish", "showLiveFinishView", "error=" + exitBean.code,
            "detail=" + exitBean.codeDetail);
      }
      LiveActionTracker.INSTANCE.track(getSourceName(), "stop_live");
    }
    // Song dialog, input, PK and recharge dialog are stopped before the finish page appears.
    stopRoomWidgets();
    CacheManager.getInstance().emit(new LiveTagInfo("show_live_finish"));
    // The finish delegate is built lazily, because a room can end before initDelegates has run.
    if (finishDelegate == null) {
      finishDelegate = new LiveRoomFinishDelegate(this, this);
      finishDelegate.finishView.setPrevView(prevPreviewView);
      finishDelegate.finishView.setNextView(nextPreviewView);
      finishDelegate.finishView.setFollowDragView(videoLayout);
      finishDelegate.finishView.setRoomSwitchListener(roomSwitchListener);
      finishDelegate.finishView.setSwitchable(isSwitchable());
    }
    if (anchorPresenter != null) {
      anchorPresenter.stopPublish();
    }
    // The finish page and message 7002 with the exit bean appear once. If the page is already up
    // and no model or pending room remains, its info is loaded instead.
    if (!finishDelegate.isFinished()) {
      finishDelegate.showFinish(exitBean);
      Message msg = new Message();
      msg.what = 7002;
      msg.obj = exitBean;
      dispatchMessage(null, msg);
    } else if (!hasLiveModel() && LiveRoomState.instance.getPendingRoom() == null) {
      finishDelegate.loadFinishInfo();
    }
    if (roomView != null) {
      videoLayout.setVisibility(View.GONE);
      roomView.gatewayStatusView.setVisibility(View.GONE);
    }
    if (viewPager != null) {
      viewPager.setScroll(false);
    }
    if (getLikeLayout() != null) {
      getLikeLayout().stop();
    }
    // The slider guide is removed allowing state loss, so it never sits over the finish page.
    if (sliderGuideFragment != null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.remove(sliderGuideFragment);
      transaction.commitAllowingStateLoss();
    }
    sliderGuideFragment = null;
  }

  private void stopRoomWidgets() {
    if (songDelegate != null) {
      songDelegate.releaseSongDialog();
    }
    if (inputDelegate != null) {
      inputDelegate.release();
    }
    if (pkDelegate != null) {
      pkDelegate.stop();
    }
    if (rechargeHelper != null) {
      rechargeHelper.dismissDialog();
    }
  }

  public void onQuitClicked() {
    KeyboardUtils.hideKeyboardForActivity(this);
    handleQuit();
  }

  @Override
  public void onBackPressed() {
    // Back checks run in order: PK while broadcasting asks for confirmation; then guide, video
    // permission and pusher permission layers close. A finished room leaves through the chat
    // check; publish before pushing just finishes; anything else goes to handleBack.
    if (PkManager.Companion.getInstance().isPkActive() && LiveRoomState.instance.isBroadcasting()) {
      showPkQuitDialog();
      return;
    }
    if (sliderGuideFragment != null) {
      getSupportFragmentManager().popBackStack();
      sliderGuideFragment = null;
      return;
    }

    if (videoPermissionDelegate != null && videoPermissionDelegate.hasPermissionFragment()) {
      videoPermissionDelegate.removePermissionFragment();
      return;
    }

    if (permissionManager != null && permissionManager.isPermissionFragmentShown()) {
      permissionManager.removePermissionFragment();
      return;
    }
    KeyboardUtils.hideKeyboardForActivity(this);
    if (finishDelegate != null && finishDelegate.isFinished()) {
      AppLogger.warn(tag, "onBackPressed activity finish when live is end");
      runWithChatFinishCheck(this::onFinish);
      return;
    }
    if (LiveRoomState.instance.isPublishMode() && !publishStarted) {
      AppLogger.warn(tag, "onBackPressed activity finish when is not publish");
      runWithChatFinishCheck(this::finish);
      return;
    }
    handleBack();
  }

  private void showPkQuitDialog() {
    Dialog dialog = DialogUtilsKt.createTwoButtonDialog(this,
        "",
        ResourceUtils.getString(R.string.live_pk_quit),
        ResourceUtils.getString(R.string.cancle),
        (di, which) -> di.dismiss(),
        ResourceUtils.getString(R.string.txt_confirm),
        (di, which) -> {
          // Confirming only stops PK and logs the click; the room stays open.
          PkManager.Companion.getInstance().stopPk();
          di.dismiss();
          LiveLogReporter.INSTANCE.logPageClick("live_entertainment", "exit_btn", null, getLiveSource());
        });
    if (dialog != null) {
      dialog.show();
    }
  }

  private void runWithChatFinishCheck(Runnable runnable) {
    // After 20 seconds in the room, and only on the first exit, the action goes to ChatFinishEvent
    // with 3. For example, leaving at 15 seconds runs it at once, and at 25 seconds the event gets
    // it.
    if (System.currentTimeMillis() - enterTime > 20000L && !chatFinishChecked) {
      chatFinishChecked = true;
      ChatFinishEvent.send(runnable, 3);
    } else {
      runnable.run();
    }
  }

  private void handleBack() {
    // A viewer not calling and with no call applied leaves through the float window when
    // permission is granted, leaves directly when it was refused recently, and is asked otherwise.
    // Other cases get the end-live dialog.
    if (!LiveRoomState.instance.isPublishMode()
        && !LiveRoomState.instance.isCalling()
        && !LiveRoomState.instance.isCallApplied()) {
      if (streamController == null) {
        runWithChatFinishCheck(() -> endLive(false));
      } else if (new FloatPermissionManager(this).isGranted2()) {
        requestFloatWindowForEnd();
      } else if (isFloatWindowPermissionRefused()) {
        runWithChatFinishCheck(() -> endLive(false));
      } else {
        showFloatWindowPermissionDialog(() -> endLive(false), this::requestFloatWindowForEnd);
      }
    } else {
      showEndLiveDialog();
    }
  }

  private void openProfile(String uid) {
    LiveNavigator.jumpToProfile(this, uid, new LogRecordBean("LiveRoomActivity", "", 0));
  }

  private boolean isFloatWindowPermissionRefused() {
    long lastTime = LivePrefs.INSTANCE.getFloatWindowPermissionRefuseTime();
    // Refused means 3 or more recorded answers, or a last answer within 24 hours (86,400,000 ms).
    // Both buttons of the permission dialog record the time and increase the count.
    return LivePrefs.INSTANCE.getFloatWindowPermissionRefuseCount() >= 3
        || lastTime > 0L && System.currentTimeMillis() - lastTime < 86400000L;
  }

  private void gotoProfile(String uid) {
    // Opening a profile is refused during a call and needs confirmation while a call is applied.
    if (LiveRoomState.instance.isCalling()) {
      ToastUtils.show(R.string.live_minimize_failed_calling);
    } else if (LiveRoomState.instance.isCallApplied()) {
      showApplyCallMinimizeDialog(() -> requestFloatWindowForProfile(uid));
    } else {
      gotoProfileWithFloatWindow(uid);
    }
  }

  private void gotoProfileWithFloatWindow(String uid) {
    // With permission the room moves to the float window first. When recently refused, the profile
    // opens directly and the room is left as it is.
    if (new FloatPermissionManager(this).isGranted2()) {
      requestFloatWindowForProfile(uid);
    } else if (isFloatWindowPermissionRefused()) {
      openProfile(uid);
    } else {
      showFloatWindowPermissionDialog(() -> openProfile(uid), () -> requestFloatWindowForProfile(uid));
    }
  }

  private void requestFloatWindowForProfile(String uid) {
    addDisposable(new FloatPermissionManager(this).requestPermission().subscribe(granted -> {
      // State 2 lets onResume resume the viewer here after the profile closes. The call is checked
      // again because the permission request is asynchronous.
      if (granted) {
        if (LiveRoomState.instance.isCalling()) {
          ToastUtils.show(R.string.live_minimize_failed_calling);
          return;
        }
        LiveCallRoomBase call = callPresenter;
        if (call != null) {
          ((LiveCallPresenter) call).leaveSplitScreen();
        }
        floatWindowState = 2;
        LiveFloatWindowManager.INSTANCE.show(streamController.getStreamState(), categoryId);
        openProfile(uid);
      } else {
        ToastUtils.show(R.string.float_window_permission_got_fail_new);
      }
    }));
  }

  private void handleQuit() {
    // Unlike back, the quit button never offers the float window to viewers.
    if (!LiveRoomState.instance.isPublishMode()
        && !LiveRoomState.instance.isCalling()
        && !LiveRoomState.instance.isCallApplied()) {
      runWithChatFinishCheck(() -> endLive(false));
    } else {
      showEndLiveDialog();
    }
  }

  private void showEndLiveDialog() {
    if (!ActivityUtils.isFinishing(this)) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      // Text selection: publish mode with an active call manager warns about the connection,
      // otherwise asks to end. Viewers get the call-applied text, then the calling text, then the
      // plain question.
      builder.content(LiveRoomState.instance.isPublishMode()
          ? LiveCallManager.Companion.getInstance().getActive()
          ? ResourceUtils.getString(R.string.live_close_with_connecting_tip)
          : ResourceUtils.getString(R.string.live_endlive)
          : LiveRoomState.instance.isCallApplied()
          ? ResourceUtils.getString(R.string.live_leave_room_by_call_applied_tip)
          : LiveRoomState.instance.isCalling()
          ? ResourceUtils.getString(R.string.live_leave_room_by_calling_tip)
          : ResourceUtils.getString(R.string.live_end_question_audience));
      builder.negativeText(ResourceUtils.getString(R.string.CANCEL));
      builder.positiveText(ResourceUtils.getString(R.string.live_confirm));
      // Confirm ends the live. Publish mode also tracks the user close and enables the live log.
      builder.onPositive((dialog, which) -> {
        endLive(false);
        if (LiveRoomState.instance.isPublishMode()) {
          EventTracker.track("publish", "closeLiveByUser", new String[0]);
          LiveLogManager.INSTANCE.enableLiveLog();
        }
      });
      builder.show();
    }
  }

  private void showFloatWindowPermissionDialog(Runnable refuseRunnable, Runnable enableRunnable) {
    if (!ActivityUtils.isFinishing(this)) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content(ResourceUtils.getString(R.string.live_float_window_premission_apply));
      builder.negativeText(ResourceUtils.getString(R.string.online_refuse));
      builder.negativeColorRes(R.color.c_FF989898);
      // Either answer records the time and increases the count read by
      // isFloatWindowPermissionRefused.
      builder.onNegative((dialog, which) -> {
        LivePrefs.INSTANCE.setFloatWindowPermissionRefuseTime(System.currentTimeMillis());
        LivePrefs.INSTANCE.setFloatWindowPermissionRefuseCount(
            LivePrefs.INSTANCE.getFloatWindowPermissionRefuseCount() + 1);
        if (refuseRunnable != null) {
          refuseRunnable.run();
        }
      });
      builder.positiveText(ResourceUtils.getString(R.string.online_enable));
      builder.onPositive((dialog, which) -> {
        LivePrefs.INSTANCE.setFloatWindowPermissionRefuseTime(System.currentTimeMillis());
        LivePrefs.INSTANCE.setFloatWindowPermissionRefuseCount(
            LivePrefs.INSTANCE.getFloatWindowPermissionRefuseCount() + 1);
        if (enableRunnable != null) {
          enableRunnable.run();
        }
      });
      builder.show();
    }
  }

  private void endLive(boolean fromUser) {
    // A false fromUser stores end type 1.
    if (getLiveModel() != null && !fromUser) {
      getLiveModel().setEndType(1);
    }

    if (streamController != null) {
      streamController.flushBuffer();
    }

    // Publish mode does not finish here. It dispatches message 4001 carrying the exit bean;
    // viewers finish at once.
    if (LiveRoomState.instance.isPublishMode()) {
      Message msg = new Message();
      msg.what = 4001;
      msg.obj = new LiveExitBean(fromUser);
      dispatchMessage(null, msg);
    } else {
      AppLogger.warn(tag, "activity finish handleEndLive");
      onFinish();
    }
  }

  private void requestFloatWindowForEnd() {
    addDisposable(new FloatPermissionManager(this).requestPermission().subscribe(granted -> {
      // State 1 makes onFinish show the float window and keeps onDestroy from releasing the
      // stream. A call that started meanwhile blocks it.
      if (granted) {
        if (LiveRoomState.instance.isCalling()) {
          ToastUtils.show(R.string.live_minimize_failed_calling);
          return;
        }
        floatWindowState = 1;
        endLive(false);
      } else {
        ToastUtils.show(R.string.float_window_permission_got_fail_new);
      }
    }));
  }

  @Override
  public void onInteract() {
    // The headphone popup needs both the preview and the room view.
    if (previewDelegate != null && roomView != null) {
      previewDelegate.showHeadphonePopup(roomView.getImgHeadphone());
    }
  }

  private void shareLiveRoom() {
    if (hasLiveModel()) {
      LiveRouter.shareLiveRoom(getLiveModel());
    }
  }

  private void showKickUserDialog(UserInfo user) {
    if (!ActivityUtils.isFinishing(this)) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content(ResourceUtils.getFormattedString(R.string.live_banconfirm, new Object[]{user.nickName}));
      builder.negativeText(ResourceUtils.getString(R.string.CANCEL));
      builder.positiveText(ResourceUtils.getString(R.string.yes));
      builder.onPositive((dialog, which) -> {
        SMGatewayClient sender = RoomTaskHolder.INSTANCE.getTaskConfig();
        if (sender != null) {
          // A successful kick is announced with a common message of type 1 carrying the uid and
          // short nickname. Error 102003 shows the protected-user toast; other errors are silent.
          sender.kickRoomUser(user.uid, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse response) {
              CommonBean bean = new CommonBean(String.valueOf(user.uid), user.getShortNickName());
              CommonMessage message = new CommonMessage(1, JsonUtils.toJson(bean));
              SMGatewayClient gatewaySender = RoomTaskHolder.INSTANCE.getTaskConfig();
              if (gatewaySender != null) {
                gatewaySender.sendMessage(message, null);
              }
              if (AppConfig.isDebug()) {
                LogUtils.warn(tag, "showKickUserDialogTip CommonMessage->" + JsonUtils.toJson(message));
              }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
              if (errorCode == 102003) {
                ToastUtils.show(R.string.room_kick_user_been_protected);
              }
            }
          });
        }
      });
      builder.show();
    }
  }

  private void onUserAvatarClick(String uid) {
    // Outside a call, publish mode opens the profile directly and viewers go through the float
    // window flow; an exception there clears the float state.
    if (!LiveRoomState.instance.isCalling()) {
      if (LiveRoomState.instance.isPublishMode()) {
        openProfile(uid);
      } else {
        try {
          gotoProfile(uid);
        } catch (Exception e) {
          floatWindowState = -1;
        }
      }
    } else {
      // During a call a tips dialog is shown; on confirm, after 300 ms, end type 5 is set, the
      // profile opens and the room finishes.
      ProfileTipDialog.showEnterProfileTips(this, (dialog, which) -> handler.postDelayed(() -> {
        try {
          if (getLiveModel() != null) {
            getLiveModel().setEndType(5);
          }
          openProfile(uid);
          AppLogger.warn(tag, "activity finish onClickDialogUserAvatar");
          onFinish();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }, 300L));
    }
  }

  private void openUrl(String url) {
    LiveNavigator.openUrl((Context) this, url);
  }

  private void openScheme(String scheme) {
    LiveNavigator.openSchemeUrl(this, scheme);
  }

  private void resumeStream() {
    // Pause and resume act on whichever of the video delegate and anchor presenter exist.
    if (videoDelegate != null) {
      videoDelegate.onResume();
    }
    if (anchorPresenter != null) {
      anchorPresenter.resume();
    }
  }

  private void pauseStream() {
    if (videoDelegate != null) {
      videoDelegate.onPause();
    }
    if (anchorPresenter != null) {
      anchorPresenter.pause();
    }
  }

  private void registerPhoneReceiver() {
    try {
      if (!phoneReceiverRegistered) {
        phoneStateReceiver = new LiveRoomActivity.PhoneStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        // Registered once with the highest priority; the receiver only creates the call-state
        // listener.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneStateReceiver, filter);
        phoneReceiverRegistered = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void unregisterPhoneReceiver() {
    if (callStateListener != null) {
      TelephonyManager tm = (TelephonyManager) getSystemService("phone");
      if (tm != null) {
        // Listening with 0 (LISTEN_NONE) stops call-state callbacks before the listener is
        // dropped.
        tm.listen(callStateListener, 0);
      }
      callStateListener = null;
    }
    if (phoneReceiverRegistered) {
      try {
        unregisterReceiver(phoneStateReceiver);
        phoneReceiverRegistered = false;
        phoneStateReceiver = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onConfirm() {
    // Permission fragment answers go to both the pusher permission manager and the video
    // permission delegate, and each acts on its own fragment.
    if (permissionManager != null) {
      permissionManager.onPermissionGranted();
    }
    if (videoPermissionDelegate != null) {
      videoPermissionDelegate.onPermissionGranted();
    }
  }

  @Override
  public void onCancel() {
    if (permissionManager != null) {
      permissionManager.removePermissionFragment();
    }
    if (videoPermissionDelegate != null) {
      videoPermissionDelegate.removePermissionFragment();
    }
  }

  private void showErrorDialog(String errmsg) {
    if (ActivityUtils.isFinishing(this)) {
      return;
    }
    androidx.appcompat.app.AlertDialog dialog = DialogUtilsKt.createMessageDialog(this, "", errmsg, getString(R.string.OK),
        (di, which) -> {
          if (di != null) {
            di.dismiss();
          }
          AppLogger.warn(tag, "activity finish by error dialog -- errmsg: " + errmsg);
          onFinish();
        });
    // Not cancelable, so the only way out is OK, which finishes the room.
    if (dialog != null && ActivityUtils.isActive(this)) {
      dialog.setCancelable(false);
      dialog.show();
    }
  }

  private void updateUserRole(List<UserInfo> users) {
    // Only the current user's entry matters. It sets role 0, or 1 if any role equals the Admin id.
    // If the user is missing, the role stays as it was.
    if (users != null && !users.isEmpty()) {
      int localRole = LiveRoomState.instance.getUserRole();
      long userId = StringUtils.toLong(UserManager.INSTANCE.getUserId());
      Iterator<UserInfo> iterator = users.iterator();

      while (iterator.hasNext()) {
        UserInfo user = iterator.next();
        if (user.uid != userId) {
          continue;
        }
        LiveRoomState.instance.setUserRole(0);
        if (user.roles != null) {
          Iterator<Integer> roleIterator = user.roles.iterator();
          while (roleIterator.hasNext()) {
            if (roleIterator.next().intValue() == KTVMemberRole.Admin.getId()) {
              LiveRoomState.instance.setUserRole(1);
              break;
            }
          }
        }
        break;
      }

      // A previously unknown role (-1) is filled without notifying; otherwise, for example 0
      // becoming 1, the change is reported.
      if (localRole == -1) {
        return;
      }

      int newRole = LiveRoomState.instance.getUserRole();
      onAdminChanged(localRole != newRole, newRole == 1);
    }
  }

  private void onAdminChanged(boolean updated, boolean isAdmin) {
    // Viewers get a toast only on change, and LiveBlankEvent on every call.
    if (!LiveRoomState.instance.isPublishMode()) {
      if (updated) {
        if (isAdmin) {
          ToastUtils.showShort(R.string.party_promoted_to_admin);
        } else {
          ToastUtils.showShort(R.string.party_canceled_to_admin);
        }
      }

      CacheManager.getInstance().emit(new LiveBlankEvent());
    }
  }

  private void showHostBanDialog(long endtime) {
    if (!ActivityUtils.isFinishing(this)) {
      String message;
      // A positive millisecond time shows the ban end date; 0 or less shows the permanent ban
      // text. The same text also goes to chat as type 200 through message 1002.
      if (endtime > 0L) {
        String time = DateFormatUtils.format(Long.valueOf(endtime),
            DateFormat2.YYYY_MM_DD_HH_MM.getValue());
        message = ResourceUtils.getFormattedString(R.string.live_room_host_notify_banned_till_date,
            new Object[]{time});
      } else {
        message = ResourceUtils.getString(R.string.live_room_host_nofity_banned_forever);
      }

      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content(message);
      builder.positiveText(ResourceUtils.getString(R.string.live_confirm));
      builder.onPositive((dialog, which) -> dialog.dismiss());
      builder.show();
      RoomChatMsgBean chatMsgBean = new RoomChatMsgBean();
      chatMsgBean.chatType = 200;
      chatMsgBean.chatContent = message;
      Message msg = new Message();
      msg.what = 1002;
      msg.obj = chatMsgBean;
      dispatchMessage(null, msg);
    }
  }

  public LiveStreamController getLiveStreamController() {
    return streamController;
  }

  public void showSliderGuide() {
    // Shown once: the preference is cleared when it is added, and the back stack entry lets back
    // pop it.
    if (AppPreferences2.INSTANCE.isNeedShowSliderChangeLiveRoomGuide()) {
      KeyboardUtils.hideKeyboardForActivity(this);
      if (sliderGuideFragment == null) {
        sliderGuideFragment = SliderChangeRoomGuideFragment.newInstance(
            getString(R.string.live_slider_change_room_tips_text));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_alpha_enter, R.anim.fragment_alpha_exit);
        transaction.add(R.id.fragment_container, sliderGuideFragment);
        transaction.addToBackStack((String) null);
        transaction.commitAllowingStateLoss();
        AppPreferences2.INSTANCE.setNeedShowSliderChangeLiveRoomGuide(false);
      }
    }
  }

  public LikeLayout getLikeLayout() {
    // Null until initRoomView runs and after onDestroy, so every caller checks it.
    LiveRoomView view = roomView;
    if (view == null) {
      return null;
    }
    return view.likeLayout;
  }

  public void checkAppUpgrade() {
    // No upgrade check without a positive live id. A dialog appears only for a non-empty upgrade
    // message; errors are ignored.
    if (getLiveId() <= 0L) {
      return;
    }
    ApiObserver<AppUpgradeInfoBean> subscriber = new ApiObserver<AppUpgradeInfoBean>() {
      @Override
      public void onSuccess(AppUpgradeInfoBean appUpgradeInfoBean) {
        if (AppConfig.isDebug()) {
          LogUtils.debug(tag, "AppUpgradeInfoBean=" + JsonUtils.toJson(appUpgradeInfoBean));
        }
        if (!TextUtils.isEmpty(appUpgradeInfoBean.getUpgrade_msg())) {
          showUpgradeDialog(appUpgradeInfoBean);
        }
      }

      @Override
      public void onFinish() {
      }

      @Override
      public void onNetError() {
      }

      @Override
      public void onApiError(int errorCode, String errorMessage) {
      }
    };
    ApiRepository.INSTANCE.getApi().getAppUpgradeInfo("live", getLiveId())
        .compose(RxCache.getWriteThroughTransformer()).subscribe(subscriber);
    addDisposable(subscriber.getDisposable());
  }

  private void showUpgradeDialog(AppUpgradeInfoBean appUpgradeInfoBean) {
    if (ActivityUtils.isActive(this) && !TextUtils.isEmpty(appUpgradeInfoBean.getUpgrade_msg())) {
      try {
        // A link upgrade cannot be cancelled, and OK opens the store page and finishes. Otherwise
        // cancel only dismisses the dialog. Exceptions while building or showing are swallowed.
        if (appUpgradeInfoBean.is_link() != null && appUpgradeInfoBean.is_link()) {
          upgradeDialog = DialogUtilsKt.createMessageDialog(this, "", appUpgradeInfoBean.getUpgrade_msg(),
              ResourceUtils.getString(R.string.OK),
              (dialog, which) -> {
                androidx.appcompat.app.AlertDialog current = upgradeDialog;
                if (current != null) {
                  current.dismiss();
                  upgradeDialog = null;
                }
                startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + getPackageName())));
                AppLogger.warn(tag, "updateVersion model link to finish");
                finish();
              });
          if (upgradeDialog != null) {
            upgradeDialog.setCancelable(false);
          }
        } else {
          upgradeDialog = DialogUtilsKt.createTwoButtonDialog(this, "", appUpgradeInfoBean.getUpgrade_msg(),
              ResourceUtils.getString(R.string.OK),
              (dialog, which) -> {
                androidx.appcompat.app.AlertDialog current = upgradeDialog;
                if (current != null) {
                  current.dismiss();
                  upgradeDialog = null;
                }
                startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + getPackageName())));
                AppLogger.warn(tag, "updateVersion model msg to finish");
                finish();
              },
              ResourceUtils.getString(R.string.cancle),
              (dialog, which) -> {
                androidx.appcompat.app.AlertDialog current = upgradeDialog;
                if (current != null) {
                  current.dismiss();
                  upgradeDialog = null;
                }
              });
          if (upgradeDialog != null) {
            upgradeDialog.setCancelable(true);
          }
        }

        if (upgradeDialog != null) {
          upgradeDialog.show();
        }
      } catch (Exception e) {
      }
    }
  }

  protected void loadHostProfile() {
    ApiObserver<UserProfileBean> subscriber = new ApiObserver<UserProfileBean>() {
      @Override
      public void onSuccess(UserProfileBean userProfileBean) {
        // The profile is stored in shared state for other views; failures leave the previous
        // value.
        LiveRoomState.instance.setHostProfile(userProfileBean);
      }

      @Override
      public void onFinish() {
      }

      @Override
      public void onNetError() {
      }

      @Override
      public void onApiError(int errorCode, String errorMessage) {
      }
    };
    LiveApiRepository.INSTANCE.fetchUserProfile(String.valueOf(getBroadcasterId()))
        .compose(RxCache.getWriteThroughTransformer())
        .subscribe(subscriber);
    addDisposable(subscriber.getDisposable());
  }

  public boolean isInteractionAllowed() {
    // Interaction needs window focus, no busy gift, the room page selected, and a viewer who is
    // not linking and not in guest mode.
    if (!hasWindowFocus()) {
      return false;
    }

    if (giftPresenter != null && giftPresenter.isGiftBusy()) {
      return false;
    }

    if (viewPager != null && viewPager.getCurrentItem() != 1) {
      return false;
    }
    return !LiveRoomState.instance.isLinking()
        && !LiveRoomState.instance.isPublishMode()
        && !LiveRoomState.instance.isGuestMode();
  }

  @Override
  public String getCurrentPageName() {
    return "live_room";
  }

  private class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The first phone-state broadcast creates the listener; later broadcasts find it set and do
      // nothing.
      LogUtils.warn(LiveRoomActivity.this.tag, "onReceive: ACTION_PHONE_STATE_CHANGED");
      TelephonyManager tm = (TelephonyManager) LiveRoomActivity.this.getSystemService("phone");
      if (tm != null && callStateListener == null) {
        // One call-state listener (32 is LISTEN_CALL_STATE) is registered and removed in
        // onDestroy. The inCall flag keeps the pause from repeating.
        callStateListener = new PhoneStateListener() {
          @Override
          public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // TelephonyManager state 2 (off-hook) pauses once per call, and state 0 (idle) resumes
            // and clears the flag. Ringing (1) changes nothing.
            if (state == 2) {
              if (!inCall) {
                inCall = true;
                pauseStream();
              }
            } else if (state == 0) {
              resumeStream();
              inCall = false;
            }
          }
        };
        tm.listen(callStateListener, 32);
      }
    }
  }

  class QuitClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // The same PK check as onBackPressed applies before the normal quit path.
      if (PkManager.Companion.getInstance().isPkActive() && LiveRoomState.instance.isBroadcasting()) {
        LiveRoomActivity.this.showPkQuitDialog();
        return;
      }
      LiveRoomActivity.this.onQuitClicked();
    }
  }
}
