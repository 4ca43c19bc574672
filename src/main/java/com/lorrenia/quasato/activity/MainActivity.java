/*
 * Hosts the home screen: it takes the main fragment from the layout, passes every launch and new
 * intent to it, and runs a floating mini-player over the activity while playback is active.
 * Lifecycle callbacks drive shared singletons: onCreate injects dependencies and subscribes to
 * click-marker, login and logout events, onResume registers the upload listener, the user-state
 * subscription and the purse task, and onPause removes those. One second after each resume,
 * showStartupDialogs runs the deferred startup work, which isDeferredInitDone limits to once per
 * instance. The user fetch in that work can start the age check, which ageVerifyShown also limits
 * to once per instance.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.common.view.floating.FloatView;
import com.lorrenia.quasato.playmanager.ui.floatview.FloatViewListener;
import com.lorrenia.common.view.floating.FloatViewManager;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.MainThreadUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.framework.utils.extensions.RxExtensionsKt;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.break_.launch.DiskCacheChecker;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.config.RecommendConfigHelper;
import com.lorrenia.quasato.event.ClickMarker;
import com.lorrenia.quasato.fragment.MainFragment;
import com.lorrenia.quasato.general.event.ActivityDestroyEvent;
import com.lorrenia.quasato.general.view.guideview.GuideOverlay;
import com.lorrenia.quasato.growth.purse.PurseTaskManager;
import com.lorrenia.quasato.growth.purse.guide.MissionGuideLauncher;
import com.lorrenia.quasato.guide.family.FamilyGuideManager;
import com.lorrenia.quasato.guide.ktv.KtvGuideManager;
import com.lorrenia.quasato.guide.newuser.VideoUserGuide;
import com.lorrenia.quasato.injection.DaggerMainComponent;
import com.lorrenia.quasato.message.list.NotificationSettingSync;
import com.lorrenia.quasato.pay.VipTrialRechargeActivity;
import com.lorrenia.quasato.playmanager.FloatWindowManager;
import com.lorrenia.quasato.playmanager.ui.floatview.FloatingPlayerView;
import com.lorrenia.quasato.player.NoisyAudioReceiver;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.event.PlayerFlag;
import com.lorrenia.quasato.publish.UnfinishedPublishChecker;
import com.lorrenia.quasato.publish.upload.PublishTaskListener;
import com.lorrenia.quasato.publish.upload.PublishTaskManager;
import com.lorrenia.quasato.publish.upload.UploadState;
import com.lorrenia.quasato.push.PushRequestHolder;
import com.lorrenia.quasato.push.PushRegistrar;
import com.lorrenia.quasato.push.database.NotificationDao;
import com.lorrenia.quasato.recommendnotification.RecommendNotificationService;
import com.lorrenia.quasato.share.ShareApkDownloader;
import com.lorrenia.quasato.shortbadger.BadgeHelper;
import com.lorrenia.quasato.task.helper.ChatTaskHelper;
import com.lorrenia.quasato.task.helper.PublishTaskHelper;
import com.lorrenia.quasato.trend.character.TrendMainFragment;
import com.lorrenia.quasato.trend.tabchannel.CountryListModel;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.level.LevelUpManager;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.user.model.LogoutEvent;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.state.UserGuideStateManager;
import com.lorrenia.quasato.user.state.UserStateDefaults;
import com.lorrenia.quasato.util.ActivityLifecycleHelper;
import com.lorrenia.quasato.util.AppConfigManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity2 implements
        ChatTaskHelper.SubscriptionRegistrar {

    /**
     * Filled by the Dagger injection in onCreate and null before it, so subscribeEvents, which
     * calls it, must run after the injection.
     */
    ApiClient apiService;
    /**
     * Injected together with apiService; onResume null-checks it before reading the login state.
     */
    AppPreferences userSession;
    private FloatingPlayerView floatingView;
    private FloatWindowManager playManager;
    private MainFragment mainFragment;
    private boolean shouldShowGuide = true;
    /**
     * Time in milliseconds when the floating view was last shown; onHide logs the visible duration
     * only when this is above 0, so a hide with no show logs nothing.
     */
    private long floatingShownTime = 0L;

    /**
     * Access token that was last reported as a Login event. It starts null, so the first resume
     * while logged in reports once, and later resumes report again only when the token changes.
     */
    private String lastLoginAccount = null;

    /**
     * Matches the broadcast sent when audio output is about to become noisy, such as headphones
     * being unplugged; subscribeEvents registers the receiver with it and onDestroy unregisters
     * it.
     */
    private IntentFilter noisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private NoisyAudioReceiver noisyReceiver = new NoisyAudioReceiver();
    /**
     * Set once the age check screen has been started, so neither the onCreate check nor the check
     * after the user fetch starts it a second time.
     */
    private boolean ageVerifyShown = false;

    /**
     * Registered in onResume and removed in onPause, so upload callbacks only reach this activity
     * while it is in the foreground.
     */
    private PublishTaskListener uploadListener = new PublishTaskListener() {
        @Override
        public void onStateChanged(long taskId, UploadState state) {

            // Any state that is not a success, not only a failure, triggers a new scan for
            // unfinished publish tasks.
            if (!state.isSuccess()) {
                retryFailedUpload();
            }
        }

        @Override
        public void onProgressChanged(long taskId, int progress) {
        }
    };

    /**
     * Builds a new checker on every call and passes it the current enabled flag; onResume also
     * calls this right after registering the listener.
     */
    private void retryFailedUpload() {
        UnfinishedPublishChecker checker = new UnfinishedPublishChecker();
        checker.checkUnfinished(UnfinishedPublishChecker.Companion.isEnabled());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFragment, because the fragment lookup reads the
        // fragment that this layout declares.
        setContentView(R.layout.activity_main);
        initFragment();
        initFloatingView();
        // Runs before the user fetch, with the stored user only; passing true allows the VIP trial
        // offer, which the later check after the fetch does not allow.
        checkAgeAndVip(true);

        // Counts how many times this screen has been created, one per onCreate, including
        // re-creation after a configuration change.
        UserPreferences.INSTANCE
                .setStartMainActivityCount(UserPreferences.INSTANCE.getStartMainActivityCount2() + 1);
        // 注入
        DaggerMainComponent.builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);

        // mainFragment was set by initFragment above; handleIntent uses it with no null check.
        handleIntent(getIntent(), false);

        DiskCacheChecker diskCacheChecker = DiskCacheChecker.getInstance();
        diskCacheChecker.checkCache();

        AppsFlyerLib.getInstance().trackEvent(this, "homepage_show_logged", null);
        // Must follow the injection, because the trend-tab request inside uses apiService.
        subscribeEvents();

        RecommendNotificationService.Companion.startNotificationService(getApplicationContext());

        NotificationDao.deleteExpired();

        // One-shot dynamic link: the first-launch flag is cleared before anything else, and the
        // stored URL is blanked before it is opened, so the link is opened at most once even if
        // this activity is created again.
        if (AppPreferences2.INSTANCE.getFirstFirebaseDynamicLink2()) {
            AppPreferences2.INSTANCE.setFirstFirebaseDynamicLink(false);
            String url = AppPreferences2.INSTANCE.getFirebaseDynamicLink2();
            if (!StringUtils.isEmpty(url)) {
                AppPreferences2.INSTANCE.setFirebaseDynamicLink("");
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(this, url);
            }
        }

        ShareApkDownloader.ApkDownloadHelper.checkForUpdate(this);

        // Logs whether the player floating window setting is on when the home screen is created.
        logFloatingStatus();
    }

    /**
     * Sends the float_main event with status "1" when the floating window setting is on and "0"
     * when it is off.
     */
    private void logFloatingStatus() {
        Map<String, Object> ext = new HashMap<>();
        if (AppRouter.isPlayerFloatingWindowOpen()) {
            ext.put("status", "1");
        } else {
            ext.put("status", "0");
        }
        EventLogger.getInstance().logEvent("float_main", null, null, ext);
    }

    /**
     * Safe to call more than once: the view, its listener and the play manager are created only
     * while still null. The listener is set on the shared FloatViewManager, so it receives the
     * callbacks for any float view that manager shows.
     */
    private void initFloatingView() {
        if (floatingView == null) {
            floatingView = new FloatingPlayerView(this);
            FloatViewManager.Companion.setFloatViewListener(new FloatViewListener() {
                @Override
                public void onShow(FloatView floatView) {
                    // Publishes that the floating player is visible; onHide publishes the opposite
                    // flag.
                    CacheManager.getInstance().put(new PlayerFlag(true));
                    // The expand guide runs at most once per calendar day: the stored time is
                    // refreshed before expanding, so a second show on the same day skips it.
                    if (!DateFormatUtils.isToday(UserPreferences.INSTANCE.getFloatViewExpandGuide2())) {
                        UserPreferences.INSTANCE.setFloatViewExpandGuideTime(System.currentTimeMillis());
                        ((FloatingPlayerView) floatView).expandContent();
                    }
                    if (AppRouter.isPlayerFloatingWindowOpen()) {
                        EventLogger.getInstance().logEvent("floating", null, null, null);
                    }
                    floatingShownTime = System.currentTimeMillis();
                }

                @Override
                public void onHide(FloatView floatView, boolean isDropped) {
                    // The view is removed on every hide; playback is paused only when the view was
                    // dropped, and an ordinary hide leaves it playing.
                    FloatViewManager.Companion.removeFloatView();
                    if (isDropped) {
                        QuasaToPlayerController.getInstance().pause();
                    }
                    CacheManager.getInstance().put(new PlayerFlag(false));
                    if (floatingShownTime > 0L) {
                        Map<String, Object> extraMap = new HashMap<>();
                        // Duration is in whole seconds, rounded down: shown at 10,000 ms and
                        // hidden at 75,500 ms gives (65,500) / 1000 = 65.
                        extraMap.put("duration", String.valueOf((System.currentTimeMillis() - floatingShownTime) / 1000L));
                        EventLogger.getInstance().logEventWithParams("floating", "delete", null, extraMap);
                    }
                }

                @Override
                public void onCollapse(FloatView floatView) {
                    if (floatView instanceof FloatingPlayerView) {
                        ((FloatingPlayerView) floatView).collapseContent();
                    }
                }

                @Override
                public void onDragStart(FloatView floatView) {
                    if (floatView instanceof FloatingPlayerView) {
                        ((FloatingPlayerView) floatView).setDragging(true);
                    }
                }

                @Override
                public void onDragEnd(FloatView floatView) {
                    if (floatView instanceof FloatingPlayerView) {
                        FloatingPlayerView view = (FloatingPlayerView) floatView;
                        view.setDragging(false);
                        // Collapses the content half a second after the drag ends, so the view can
                        // settle in place before shrinking.
                        MainThreadUtils.postDelayed(view::collapseContent, 500L);
                    }
                }

                @Override
                public void onRelease(FloatView floatView) {

                }

                @Override
                public void onDetach(FloatView floatView) {
                }

                @Override
                public void onClick(FloatView floatView) {
                    if (floatView instanceof FloatingPlayerView) {
                        FloatingPlayerView playerView = (FloatingPlayerView) floatView;
                        // expandContent returns false when it does not expand; in that case the
                        // click resumes the presenter instead, and only a real expansion is
                        // logged.
                        boolean ret = playerView.expandContent();
                        if (ret) {
                            EventLogger.getInstance().logEventWithParams("floating", "expand", null, null);
                        } else {
                            playerView.resumePresenter();
                        }
                        // Clears the drag state after any click, in case a click was taken for the
                        // start of a drag.
                        playerView.setDragging(false);
                    }
                }
            });
        }
        if (playManager == null) {
            // The manager is given showFloatingView as its callback, so it can add the floating
            // view later, for example when playback starts.
            playManager = new FloatWindowManager(this::showFloatingView);
        }
        // Adds the view at once only when playback is already active; otherwise the play manager's
        // callback adds it later.
        if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
            FloatViewManager.Companion.addFloatView(floatingView);
        }
    }

    private void showFloatingView() {
        FloatViewManager.Companion.addFloatView(floatingView);
    }

    /**
     * Called only from showStartupDialogs, which passes null, so restoreInstance always receives a
     * null bundle here. The flag makes the deferred work run once per activity instance, even
     * though each resume posts showStartupDialogs again.
     */
    private void initDeferred(Bundle savedInstanceState) {
        if (isDeferredInitDone) {
            return;
        }
        isDeferredInitDone = true;
        AppConfigManager.INSTANCE.showUpgradeDialog(this, true);
        MissionGuideLauncher.show(this);
        new LevelUpManager().checkLevelUp(this, false);
        ActivityLifecycleHelper.Companion.restoreInstance(savedInstanceState, this);
        KtvGuideManager.INSTANCE.tryShowGuide(this);
        VideoUserGuide.Companion.showIfNeeded(AppPreferences2.INSTANCE.getAdContentId2(), this);

        // Fetched last; on success it may start the age check if the onCreate check did not.
        fetchUserInfo();
    }


    /**
     * Casts the fragment declared in activity_main under R.id.main_fragment. If it is missing,
     * mainFragment is null, and handleIntent and isTopFragmentBackHandled fail because they do not
     * check for null.
     */
    private void initFragment() {
        mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /**
     * Each event subscription goes through addDisposable, so it is held with the activity's other
     * subscriptions instead of being dropped.
     */
    private void subscribeEvents() {

        addDisposable(CacheManager.getInstance().observe(ClickMarker.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(this::onClickMarker));

        addDisposable(CacheManager.getInstance().observe(LoginEvent.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(this::onLoginEvent));

        addDisposable(CacheManager.getInstance().observe(LogoutEvent.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(this::onLogoutEvent));

        registerReceiver(noisyReceiver, noisyIntentFilter);


        // Both subscription and observation run on the io scheduler, so nothing here touches the
        // main thread; no consumer is attached, and the response only goes through the
        // "trend_tabs" cache transformer.
        RxExtensionsKt.subscribeQuietly(apiService
                .getTrendTabs(AppPreferences2.INSTANCE.getBillBoardCountry2())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(RxCache.loadCacheOrNetworkTransformer("trend_tabs", CountryListModel.class)));

    }

    protected void initData() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Turns off swipe-back for this screen once it is fully created, which agrees with
        // isSwipeBackEnabled returning false.
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false);
    }

    /**
     * Any ClickMarker event closes the home screen.
     */
    private void onClickMarker(ClickMarker clickMarker) throws Exception {
        finish();
    }

    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        shouldShowGuide = false;
    }

    private void onLogoutEvent(LogoutEvent logoutEvent) throws Exception {
        // Clears the launcher badge, which belongs to the SplashActivity component, on logout.
        BadgeHelper.clearBadge(this, new Intent(this, SplashActivity.class).getComponent());
    }

    /**
     * The observer's disposable is added to the activity's disposables so that the request's
     * result is tied to this activity.
     */
    private void fetchUserInfo() {
        ApiObserver<UserModel> observer = new ApiObserver<UserModel>() {
            @Override
            public void showError(int errorCode, String msg) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(UserModel userModel) {
                // Runs the age check again with the fresh user, but without the VIP trial offer,
                // unless the age check has already been shown.
                if (!ageVerifyShown) {
                    checkAgeAndVip(false);
                }
            }

            @Override
            public void onDestroy2() {
            }
        };
        UserManager.INSTANCE.fetchCurrentUser().subscribe(observer);
        addDisposable(observer.getDisposable());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the user-state subscription created in onResume, so each foreground period holds
        // only one.
        UserGuideStateManager.INSTANCE.clearDisposables();
        ActivityLifecycleHelper.Companion.onActivityPaused(this);
        FamilyGuideManager.INSTANCE.onMainActivityHidden(this);
        KtvGuideManager.INSTANCE.onPause(this);

        PurseTaskManager.INSTANCE.stop();
        // Removed here so that upload results arriving while the screen is hidden do not start
        // retries from this activity.
        PublishTaskManager.getInstance().removeListener(uploadListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the detach in onStop, so the floating view is attached only while the
        // activity is started.
        FloatViewManager.Companion.attachToActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    private void handleIntent(Intent intent, boolean fromNewIntent) {
        // Called for the launch intent with false and for each later intent with true, so the
        // fragment can tell a fresh launch from a re-delivery.
        mainFragment.handleIntent(intent, fromNewIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        PushRegistrar.sync();
        ActivityLifecycleHelper.Companion.onActivityResumed(this);
        FamilyGuideManager.INSTANCE.onMainActivityShown(this);
        KtvGuideManager.INSTANCE.onResume(this);

        // Reports a login once per token: token "A" logs and is stored, a later resume with "A"
        // logs nothing, and switching to "B" logs once more.
        if (userSession != null && userSession.isLogin() && !TextUtils.equals(userSession.getAccessToken(), lastLoginAccount)) {
            AppsFlyerLib.getInstance().trackEvent(this, "Login", null);
            lastLoginAccount = userSession.getAccessToken();
        }

        // Observed on the main thread because the handler shows UI; onPause clears this
        // subscription.
        UserGuideStateManager.INSTANCE.addDisposable(CacheManager.getInstance().observe(UserStateDefaults.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserProfileChanged));

        PublishTaskHelper.Companion.register(this);


        ChatTaskHelper.Companion.observeEvents();


        // Only a holder emitted during the subscribe call is handled, because the subscription is
        // disposed at once; the handler then removes the holder, so a push request is processed a
        // single time.
        CacheManager.getInstance().get(PushRequestHolder.class).subscribe(request -> {
            handlePushMessage(request);
        }).dispose();

        PurseTaskManager.INSTANCE.start();

        PublishTaskManager.getInstance().addListener(uploadListener);
        // Scans for unfinished publish tasks on every resume, not only when an upload fails.
        retryFailedUpload();
        UnfinishedPublishChecker.Companion.reset();

        // The Handler is created on the main thread, so the callback runs there one second later.
        // A resume that follows quickly posts a second callback; initRecommend runs on each of
        // them, while initDeferred runs its work only once.
        new Handler().postDelayed(this::showStartupDialogs, 1000L);
    }

    private void onUserProfileChanged(UserStateDefaults userStateDefaults) throws Exception {
        // Each user-state change re-checks the new-user video guide and tells the lifecycle
        // helper.
        VideoUserGuide.Companion.showIfNeeded(AppPreferences2.INSTANCE.getAdContentId2(), this);
        ActivityLifecycleHelper.Companion.onUserStateChanged(this);
    }

    /**
     * Static because it uses nothing from the activity; removing the holder after syncing stops a
     * later resume from handling the same request again.
     */
    private static void handlePushMessage(PushRequestHolder request) throws Exception {
        NotificationSettingSync.INSTANCE.syncNotificationSettings(request.getRequest());
        CacheManager.getInstance().remove(PushRequestHolder.class);
    }

    private void showStartupDialogs() {
        // The activity may have paused or finished during the one-second delay; in that case
        // nothing is shown.
        if (!ActivityUtils.isActive(this)) {
            return;
        }
        RecommendConfigHelper.Companion.initRecommend(this);
        initDeferred(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.Companion.onActivityStopped(this);
        FamilyGuideManager.INSTANCE.refreshSuppression(this);
        KtvGuideManager.INSTANCE.refreshSuppression(this);
        // Marks the guide state completed each time the screen stops.
        UserGuideStateManager.INSTANCE.markCompleted();
        FloatViewManager.Companion.detachFromActivity(this);
    }

    @Override
    protected void onDestroy() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the exception is caught and logged here so the cleanup below still runs.
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pauses the floating view's presenter and drops the view and manager references before
        // the shared float manager is disabled.
        if (floatingView != null) {
            floatingView.pausePresenter();
            floatingView = null;
        }

        if (playManager != null) {
            playManager.release();
            playManager = null;
        }

        FloatViewManager.Companion.setEnabled(false);

        // Announces the destroy to cache subscribers before super.onDestroy runs the base class
        // teardown.
        CacheManager.getInstance().put(new ActivityDestroyEvent());
        ChatTaskHelper.Companion.unregister();

        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms sends
     * the task to the background: toast at t = 0, press at 1,500 ms leaves, but a press at 2,500
     * ms only shows the toast again.
     */
    private long lastBackPressTime = 0L;

    /**
     * Back is handled in order: an open guide overlay, the current trend tab, the main fragment,
     * and last the double-press exit; the first step that handles it ends the method.
     */
    @Override
    public void onBackPressed() {
        View decorView = findViewById(android.R.id.content);
        // The overlay is found by the view tag GuideOverlay.class, while the GuideOverlay to
        // dismiss is stored on that view under a separate id tag.
        View overlay = decorView.findViewWithTag(GuideOverlay.class);
        if (overlay != null) {
            GuideOverlay container = (GuideOverlay) overlay.getTag(R.id.glide_custom_view_target_tag);
            container.dismiss();
            return;
        }

        if (isTopFragmentBackHandled()) {
            return;
        }
        if (mainFragment != null && mainFragment.interceptBackPressed()) {
            return;
        }

        if ((System.currentTimeMillis() - lastBackPressTime) > 2000L) {
            ToastUtils.showToast(String.format(ResourceUtils.getString(R.string.keydown_leave_tips),
                    ResourceUtils.getString(R.string.app_name)));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            moveToBackground();
        }
    }

    private boolean isTopFragmentBackHandled() {
        // When the current tab is the trend screen, its isCurrentTabReady result decides whether
        // back is used up here; any other fragment returns false and back handling continues.
        Fragment fragment = mainFragment.getCurrentFragment();
        if (fragment instanceof TrendMainFragment) {
            return ((TrendMainFragment) fragment).isCurrentTabReady();
        }
        return false;
    }

    private void moveToBackground() {
        try {
            // Passing true moves the whole task to the background even though this is the root
            // activity, so the activity is kept instead of finished; the log is flushed whatever
            // happens.
            moveTaskToBack(true);
        } catch (Exception ex) {
            LogUtils.verbose(ex.getLocalizedMessage());
        } finally {
            EventLogger.getInstance().flush();
        }
    }

    @Override
    public String getPage() {
        // Uses the fragment's page name only while the fragment is attached, and falls back to
        // "main" when it is empty or null.
        String pageName = mainFragment != null && mainFragment.isAdded() ? mainFragment.getPageName() : null;
        return TextUtils.isEmpty(pageName) ? "main" : pageName;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public String getSource2() {
        String source = super.getSource2();
        // Reports "splash" as the source when the base class gives none.
        return TextUtils.isEmpty(source) ? "splash" : source;
    }


    private boolean isDeferredInitDone = false;

    /**
     * Does nothing when no user is stored. The age check comes first and is started at most once;
     * the VIP trial is offered only when the age check is not started, showVipTrial is true, the
     * stored flag allows it and the launch intent lacks from_country set to true.
     */
    private void checkAgeAndVip(boolean showVipTrial) {
        UserModel user = UserPreferences.INSTANCE.getUser();
        boolean isFromCountry = getIntent() != null && getIntent().getBooleanExtra("from_country", false);
        if (user != null) {
            if (user.isNeedAgeVerify && !ageVerifyShown) {
                ageVerifyShown = true;
                CheckAgeActivity.Companion.start(this, false, 2);
            } else {
                if (showVipTrial && UserPreferences.INSTANCE.isShowVipTrial2() && !isFromCountry) {
                    VipTrialRechargeActivity.Companion.launchIfNeeded(this, user.isVip);
                }
            }
        }
    }

    /**
     * Forwards to the base class, so subscriptions added from here are held with the activity's
     * own.
     */
    @Override
    public void addDisposable(Disposable disposable) {
        super.addDisposable(disposable);
    }
}
