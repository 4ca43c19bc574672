/*
 * Runs the launch screen, which decides where a cold or warm start goes and then finishes itself.
 * Before showing a layout it can hand off straight to a deep link, a push notification or a
 * Firebase dynamic link. Otherwise it shows an optional image with a countdown or a video, and
 * loads remote config and a Facebook deferred link. A SplashStepGate holds named locks, and the
 * show, preload and optional config steps each release one. Its completion callback runs
 * fetchSplashState, or runLaunchAction if the launch media was tapped. That callback resolves the
 * login state and then opens a deep link, the login page, the language page or MainActivity.
 */
package com.lorrenia.quasato.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.startup.LaunchCallback;
import com.lorrenia.framework.startup.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LaunchTimeLogger;
import com.lorrenia.framework.network.NetworkMonitor;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.CountryCodes;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.framework.utils.performance.WatchFrameLayout;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.glidesdk.okhttp.ImageUrlBuilder;
import com.lorrenia.quasato.OnClearFromRecentService;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.ConversionReporter;
import com.lorrenia.quasato.api.ResponseCallback;
import com.lorrenia.quasato.bean.ConfigBean;
import com.lorrenia.quasato.bean.H5ShareContent;
import com.lorrenia.quasato.bean.NewFromH5Model;
import com.lorrenia.quasato.bean.RequestBean.TrackRequest;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.common.notification.PushNotificationHelper;
import com.lorrenia.quasato.config.ConfigManager;
import com.lorrenia.quasato.config.StartupStep;
import com.lorrenia.quasato.growth.FacebookDeferredLinkHandler;
import com.lorrenia.quasato.push.PushCache;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.kit.DeepLinkManager;
import com.lorrenia.quasato.user.model.DeepLink;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.AppConfigManager;
import com.lorrenia.quasato.util.WakeupHelper;
import com.lorrenia.quasato.util.unlock.UnlockGate;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Tag for the verbose and warn logs this class writes, including each countdown tick.
     */
    private String logTag = "splash_req_time";

    /**
     * Set to true once a launch deep link has been opened.
     */
    public static boolean deepLinkHandled = false;

    /**
     * Video surface for type-2 launch media; it stays hidden for images.
     */
    @BindView(R.id.sfv_splash_video)
    SurfaceView mSurfaceView;
    /**
     * Shows type-1 launch images; tapping it with a non-empty launchAction runs that action.
     */
    @BindView(R.id.iv_lunch_img)
    ImageView mLaunchImageView;
    @BindView(R.id.iv_lunch_logo)
    ImageView mLaunchLogo;
    @BindView(R.id.iv_lunch_bg_tvp)
    View mIvLaunchBgTvp;
    /**
     * Countdown and skip container; both clickSkip and onClick react to taps on it.
     */
    @BindView(R.id.ll_launch_timing)
    View timingView;
    @BindView(R.id.tv_launch_timing)
    TextView timingText;
    /**
     * Root layout whose dispatch-draw listener reports the launch time.
     */
    @BindView(R.id.wfl_view)
    WatchFrameLayout mWatchFrameLayout;
    @BindView(R.id.rl_launch_ad)
    FrameLayout mFlAdContainer;
    /**
     * Preference store holding the cached launch media keys read by loadLaunchImgConfig, and the
     * login counter raised after a successful launch.
     */
    AppPreferences adConfig;

    /**
     * Its dialog is dismissed in both onStop and onDestroy.
     */
    private ProgressDialogHelper countdownHelper = new ProgressDialogHelper(this);
    /**
     * Created lazily by initMediaPlayer and set back to null by releaseMediaPlayer, so a null
     * value means no video is playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds subscriptions from fetchSplashState and runLaunchAction. It is created on first add
     * and set to null after dispose.
     */
    private CompositeDisposable disposables;

    private String launchAction = "";
    private String videoUrl;
    /**
     * Seconds left on the image countdown. It is set to showTime + 1 because the first tick
     * decrements before anything is displayed.
     */
    private int countdownSeconds;
    /**
     * Set in onDestroy. When it is true, showLaunchMedia only preloads the image through the
     * application context instead of binding it to views.
     */
    private boolean activityDestroyed;
    /**
     * Deferred link from the Facebook SDK or DeepLinkManager. handleDeepLinkLaunch tries it first
     * among the intent and notification targets.
     */
    private String facebookDeepLink = null;
    /**
     * One-shot flag set when a Facebook content link was already consumed, so the next
     * handleDeepLinkLaunch call skips every deep-link source once.
     */
    private boolean skipNextDeepLink = false;
    /**
     * Set by a skip tap. Afterward the countdown and the auto-skip timer no longer unlock
     * "splash_show" themselves.
     */
    private boolean skipRequested = false;
    /**
     * Taken from isFirstLaunch before that preference is cleared. Only on that first launch is the
     * clipboard H5 model used as a deep-link source.
     */
    private boolean facebookLinksEnabled;
    /**
     * Set when fetchSplashState fails with a network error. onResume uses it to retry once the
     * device is connected again.
     */
    private boolean networkRetryPending = false;
    /**
     * Set in onStop. Together with networkRetryPending it limits the retry in onResume to a return
     * from the background.
     */
    private boolean wasStopped = false;
    private PushNotificationHelper launchChecker = new PushNotificationHelper();
    private SplashStepGate splashGate;

    /**
     * Asks Firebase for a dynamic link carried by the launch intent. Success and failure are both
     * delivered on this activity's lifecycle, and failures only reach the crash reporter in the
     * Sargam flavor.
     */
    private void initDynamicLinks() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, this::handleDynamicLink).addOnFailureListener(this, SplashActivity::reportExceptionIfEnabled);
    }

    /**
     * Turns a Firebase dynamic link into an app route, stores it, and on the relevant run opens it
     * and finishes the splash. Any exception is reported to the crash reporter and swallowed.
     */
    private void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
        if (pendingDynamicLinkData == null) {
            return;
        }
        try {
            Uri result = pendingDynamicLinkData.getLink();
            if (result != null) {
                String smd = result.getQueryParameter("smd");
                if (!StringUtils.isEmpty(smd)) {
                    String dirtyDeepLink = URLDecoder.decode(smd, "UTF-8");
                    Uri deepLink = Uri.parse("sm://" + dirtyDeepLink);
                    String deepLinkString = resolveDeepLink(deepLink, "deeplink_d");
                    AppPreferences2.INSTANCE.setFirebaseDynamicLink(deepLinkString);
                } else {
                    String deepLinkString = resolveDeepLink(result, "deeplink_d");
                    // resolveDeepLink returns a value for every non-null Uri, so this fallback to
                    // the raw link only applies when the resolved string is empty.
                    if (StringUtils.isEmpty(deepLinkString)) {
                        deepLinkString = result.toString();
                        AppPreferences2.INSTANCE.setFirebaseDynamicLink(deepLinkString);
                    } else {
                        AppPreferences2.INSTANCE.setFirebaseDynamicLink(deepLinkString);
                    }
                }
            }
            // Reads back the stored link, clears it first so it is not opened again, and opens it
            // only when the network is available. The wake-up marker is appended before opening.
            if (!AppPreferences2.INSTANCE.getFirstFirebaseDynamicLink2()) {
                String dydata = AppPreferences2.INSTANCE.getFirebaseDynamicLink2();
                boolean launched = false;
                if (!StringUtils.isEmpty(dydata)) {
                    AppPreferences2.INSTANCE.setFirebaseDynamicLink("");
                    launched = DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(App.INSTANCE, ensureWakeupParam(dydata));
                    WakeupHelper.INSTANCE.clearWakeupState();
                    // report deep link
                    EventLogger.getInstance().logEvent(null, "load", dydata, "smd", null);
                }
                // Finishes only if the link actually opened, so the normal splash flow continues
                // when opening fails or there was nothing to open.
                if (launched && !isFinishing())
                    this.finish();
            }

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }


    }

    /**
     * Failure listener for the dynamic-link lookup. Errors are reported only in the Sargam flavor
     * and otherwise dropped.
     */
    private static void reportExceptionIfEnabled(Exception exception) {
        if (AppConfig.INSTANCE.isSargamFlavor()) {
            CrashReport.postCatchedException(exception);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate so the warm-start time measured in reportSplashTime
        // includes the whole creation.
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        QuasaToApplication.getAppComponent().inject(this);
        // The dynamic-link lookup is asynchronous. Its result may finish this activity after the
        // layout is already shown.
        if (!AppPreferences2.INSTANCE.getFirstFirebaseDynamicLink2() && AppPreferences2.INSTANCE.getEnableFirebaseDynamicLink2()) {
            try {
                initDynamicLinks();
            } catch (Exception e) {
                LogUtils.verbose(logTag, "handleFirebaseDynamicLink error: " + e.getMessage());
                CrashReport.postCatchedException(e);
            }
        }

        /*
          If this activity is not the task root and was started by a launcher ACTION_MAIN intent,
          finish instead of starting it again.
         */
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // State 2 is what onDestroy of a splash reports. At that point the app can try a deep link
        // before inflating any layout, and it returns without binding views when one opens.
        if (StateManager.getInstance().getState() >= 2) {
            if (handleDeepLinkLaunch()) {
                LogUtils.warn(logTag, "direct show deep link");
                return;
            }
        }

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        initSplash();

        // The launch time is reported from the first draw dispatch of the root layout, not from
        // the end of onCreate.
        mWatchFrameLayout.setOnDispatchDrawListener(() -> {
            reportSplashTime(startTime);
        });

        try {
            // Start failures, for example background start limits, are reported instead of
            // crashing the splash.
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * A cold start is measured from the StateManager start time and a warm start from this
     * onCreate. The cold flag is then cleared, so later splashes in the process report warm
     * starts.
     */
    private static void reportSplashTime(long startTime) {
        final long endTime = System.currentTimeMillis();
        final long cost = (endTime - StateManager.getInstance().getStartTime());
        if (StateManager.getInstance().isColdStart()) {
            LaunchTimeLogger.reportColdBoot(cost);
        } else {
            final long costup = (endTime - startTime);
            LaunchTimeLogger.reportHotBoot(costup);
        }

        StateManager.getInstance().setColdStart(false);
    }

    /**
     * Reads an H5 share payload from the clipboard: Base64-decode, then URL-decode as UTF-8, then
     * parse JSON into NewFromH5Model. The clipboard is cleared only for auto models. Any failure,
     * including empty text or bad JSON, returns null.
     */
    private NewFromH5Model loadCachedH5Model() {
        try {
            String clipBoardText = ResourceUtils.getClipboardText();
            String shareContent = URLDecoder.decode(new String(android.util.Base64.decode(clipBoardText, Base64.DEFAULT)),
                    "UTF-8");
            NewFromH5Model model = Gsons.getInstance().fromJson(shareContent, NewFromH5Model.class);
            if (model.isQuasatoAuto()) {
                ResourceUtils.clearClipboard();
            }
            return model;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Tries each launch target in a fixed order and returns true once one opens and the activity
     * is finishing. The order is the deferred Facebook link, the intent data, the first-launch
     * clipboard model, a notification click, then an sm id intent. Logged-out users always get
     * false.
     */
    private boolean handleDeepLinkLaunch() {
        if (!UserManager.instance.isLoggedIn()) {
            return false;
        }

        // Consumes the one-shot skip, so only this call ignores every source.
        if (skipNextDeepLink) {
            skipNextDeepLink = false;
            return false;
        }

        // Uses the router opener rather than openUrl, logs the open as a first-boot deep link and
        // clears the wake-up state.
        if (!TextUtils.isEmpty(facebookDeepLink) && DeepLinkHandler.INSTANCE.openRouterUrl(this, ensureWakeupParam(facebookDeepLink), null)) {
            EventLogger.getInstance().logEvent(null, "load", facebookDeepLink, "firstBootDeepLink", null);
            WakeupHelper.INSTANCE.clearWakeupState();
            this.finish();
            return true;
        }

        // Passing null as the source makes resolveDeepLink pick "deeplink_u" or "deeplink_s" by
        // host. The result is null only when the intent has no data.
        String dp = resolveDeepLink(getIntent().getData(), null);
        if (dp != null && DeepLinkHandler.INSTANCE.openUrl(this, ensureWakeupParam(dp), null)) {
            WakeupHelper.INSTANCE.clearWakeupState();
            deepLinkHandled = true;
            EventLogger.getInstance().logEvent(null, "load", getIntent().getData().toString(), "deeplink", null);
            trackPlayRecording(dp);
            this.finish();
            // Runs after finish() because the clipboard share report only sends data and does not
            // need the activity on screen.
            NewFromH5Model model = loadCachedH5Model();
            if (model != null) {
                reportShareContent(model);
            }
            return true;
        } else if (facebookLinksEnabled) {
            NewFromH5Model model = loadCachedH5Model();
            if (model != null && model.isQuasatoAuto()) {
                if (DeepLinkHandler.INSTANCE.openUrl(this, ensureWakeupParam(model.getDeeplink()), null)) {
                    WakeupHelper.INSTANCE.clearWakeupState();
                    reportShareContent(model);
                    this.finish();
                    return true;
                }
            }
        }

        // Push notification
        if (launchChecker.handleNotificationClick(this)) {
            finish();
            return true;
        }
        // Push Notification
        if (launchChecker.handleSmIdIntent(this)) {
            finish();
            return true;
        }

        return false;
    }

    /**
     * 如果没有 wakeup 简直, 统一添加上这个参数.
     */
    private String ensureWakeupParam(String url) {
        // A null URL becomes an empty string, so callers pass an empty link to the openers rather
        // than null.
        if (url == null) {
            return "";
        }

        // Any existing "wakeup=" substring is kept as is. Otherwise StringUtils adds
        // wakeup=deeplink as a query parameter.
        if (!url.contains("wakeup=")) {
            url = StringUtils.addQueryParameter(url, "wakeup", "deeplink");
        }
        return url;
    }

    /**
     * Sends a track request only for URLs containing both "playrecording/?" and "recordingid". The
     * response is ignored in every callback.
     */
    private void trackPlayRecording(String url) {
        if (url.contains("playrecording/?") && url.contains("recordingid")) {
            QuasaToApplication.getAppComponent()
                    .getApiService()
                    .getApiService()
                    .track(new TrackRequest(url))
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(new ApiObserver<EmptyResponse>() {
                        @Override
                        public void onSuccess(EmptyResponse emptyModel) {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onDestroy2() {
                        }

                        @Override
                        public void showError(int code, String errorMsg) {
                        }
                    });
        }
    }


    /**
     * Reports an opened H5 share for registered users only, and only if the model carries share
     * content.
     */
    private void reportShareContent(NewFromH5Model model) {
        if (!UserManager.instance.isRegisteredUser()) {
            return;
        }

        H5ShareContent shareContent = model.getShare_content();
        if (shareContent == null) {
            return;
        }

        // Message type 4 also logs a deeplink_load action with the sender, recording and current
        // user ids.
        if (shareContent.getMsgType() == 4) {
            Map<String, Object> param = new HashMap<>();
            param.put("from_user_id", shareContent.getFrom_user_id());
            param.put("recording_id", shareContent.getShare().get("recording_id"));
            param.put("user_id", UserManager.instance.getUserId());
            EventLogger.getInstance().logAction("splash", "deeplink_load", "deeplink", param);
        }

        // The list holds the current user id as a long. If that id does not parse, the list stays
        // empty and the report is still sent.
        ArrayList<Long> to_user_ids = new ArrayList<>();
        try {
            long to_user_id = Long.parseLong(UserManager.instance.getUserId());
            to_user_ids.add(to_user_id);
        } catch (Exception e) {
        }
        shareContent.setTo_user_ids(to_user_ids);

        QuasaToApplication.getAppComponent()
                .getApiService()
                .getApiService()
                .reportH5Share(shareContent)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new ApiObserver<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse emptyModel) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDestroy2() {
                    }

                    @Override
                    public void showError(int code, String errorMsg) {
                    }
                });
    }


    private String resolveDeepLink(Uri uri, String from) {
        String dp = null;
        if (uri != null) {
            String result = null;
            // 处理 Deep link Firebase 和 短链接
            String host = uri.getHost();
            if (!"m.songapp.example".equalsIgnoreCase(host)) {
                if ("m-link.songapp.example".equalsIgnoreCase(host)) {
                    String url = uri.toString();
                    url = url.replace("https://m-link.songapp.example/", "sm://");
                    result = url;
                    // 添加来源
                    if (StringUtils.isEmpty(from)) {
                        from = "deeplink_u";
                    }
                } else {
                    result = uri.toString();
                    // 添加来源
                    if (StringUtils.isEmpty(from)) {
                        from = "deeplink_s";
                    }
                }
                dp = result;
            } else {
                String path = uri.getPath();
                if (path != null && (path.startsWith("/share") || path.startsWith("/v/share"))) {
                    String recordingId = uri.getQueryParameter("recording_id");
                    String sm = uri.getQueryParameter("sm_id");
                    if (!StringUtils.isEmpty(recordingId)) {
                        result = String.format("sm://playrecording?recordingId=%s&%s", recordingId, uri.getQuery());
                    }
                    if (!StringUtils.isEmpty(sm)) {
                        result = String.format("sm://playrecording?%s", uri.getQuery());
                    }
                }

                if (StringUtils.isEmpty(result)) {
                    result = uri.toString();
                    int index = result.indexOf("/d/");
                    if (index > 0) {
                        result = "sm://" + result.substring(index + 3);
                    }
                }
                // 添加来源
                if (StringUtils.isEmpty(from)) {
                    from = "deeplink_u";
                }
                dp = result;
            }

            // This block only feeds analytics. Any exception, such as a link with no scheme, is
            // reported and does not change the returned dp.
            try {
                Uri ruri = Uri.parse(dp);
                String path = ruri.getPath();

                if (!ruri.getScheme().startsWith("http")) {
                    // Non-http links carry their route in the host.
                    path = ruri.getHost() + ruri.getPath();
                }
                if (StringUtils.isEmpty(path)) {
                    path = "unknown";
                }
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }

                if (StringUtils.isEmpty(from)) {
                    from = "unknown_x";
                }
                // The prefix is the last character of the source, so "deeplink_d" becomes "d/" and
                // "unknown_x" becomes "x/".
                if (from != null && from.length() > 1) {
                    path = from.substring(from.length() - 1) + "/" + path;
                }

                Bundle bundle = new Bundle();
                bundle.putString("qm_source", from);
                bundle.putString("qm_action", path);
                FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_app_launch", bundle);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        return dp;
    }

    /**
     * Creates the container on first use, which also covers adds after disposeSubscriptions has
     * set it to null.
     */
    protected void addDisposable(Disposable disp) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disp);
    }

    private void disposeSubscriptions() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * Video completion counts as the end of the splash display, so it releases the "splash_show"
     * lock.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    splashGate.unlock("splash_show");
                }
            });
        }
    }

    /**
     * Logs index 2 for a skip, where runLaunchAction logs 1 for an action tap. The player is
     * released first, so its completion listener cannot fire afterward.
     */
    @OnClick(R.id.ll_launch_timing)
    public void clickSkip() {
        logSplashAction(launchAction, 2);
        releaseMediaPlayer();
        skipRequested = true;
        splashGate.unlock("splash_show");
    }

    /**
     * Builds the lock gate first, since every callback registered below unlocks through
     * splashGate.
     */
    private void initSplash() {
        splashGate = new SplashStepGate();
        initFacebookAppLinks();

        timingView.setOnClickListener(this);
        // When a forced upgrade check is pending, an extra "synchronouslyConfig" lock makes the
        // splash wait for the config. If showUpgradeDialog returns true the lock stays held and
        // the splash does not continue. A config error releases it.
        if (AppPreferences2.INSTANCE.getCheckUpgradeForceable2()) {
            splashGate.addLock("synchronouslyConfig");
            ConfigManager.INSTANCE.fetchConfig(new ResponseCallback<ConfigBean>() {
                @Override
                public void onSuccess(ConfigBean result) {
                    AppPreferences2.INSTANCE.setTabStatus(result.tabStatus);
                    AppPreferences2.INSTANCE.setCheckUpgradeForceable(false);
                    AppPreferences2.INSTANCE.setShowLoginPage(result.showLoginPage);
                    AppPreferences2.INSTANCE.setShowSkipLogin(result.showSkipLogin);
                    AppPreferences2.INSTANCE.setShowAllWays(result.showAllWays);
                    AppPreferences2.INSTANCE.setIsSupportLineLogin(result.isSupportLineLogin);
                    AppPreferences2.INSTANCE.setAccountKitPhoneMessage(result.getAccountKitPhoneMessage());
                    AppPreferences2.INSTANCE.setPhoneInputNotice(result.getPhoneInputNotice());
                    AppPreferences2.INSTANCE.setServerSms(result.serverSms);
                    AppConfigManager.INSTANCE.applyConfig(result);
                    AppPreferences2.INSTANCE.setNeedContentLanguageSet(result.setContentLanguage);

                    if (!AppConfigManager.INSTANCE.showUpgradeDialog(SplashActivity.this, false)) {
                        splashGate.unlock("synchronouslyConfig");
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    LogUtils.verbose(errorMessage);
                    splashGate.unlock("synchronouslyConfig");
                }
            });
        } else {
            // Without a pending upgrade check, config loads in the background and holds no lock.
            ConfigManager.INSTANCE.fetchConfig(new ConfigCallback());
        }

        if (UserManager.instance.isLoggedIn()) {
            ConfigManager.INSTANCE.loadConfig(StartupStep.SPLASH_PAGE);
            PushCache.INSTANCE.loadShowTimes();
        }
        // Default completion target. openLaunchAction may replace it with runLaunchAction before
        // the last lock opens.
        splashGate.setOnAllUnlocked(this::fetchSplashState);

        ConfigBean.LaunchImgBean launchImg = loadLaunchImgConfig();
        // Launch media is skipped when the intent carries a supported deep-link scheme. The 100 ms
        // auto-skip then releases "splash_show" almost at once.
        if (launchImg.hasMedia() && !DeepLinkHandler.INSTANCE.isSupportedScheme(getIntent().getData())) {
            showLaunchMedia(launchImg);
        } else {
            if (AppConfig.INSTANCE.isThevoiceFlavor()) {
                mIvLaunchBgTvp.setVisibility(View.VISIBLE);
            }
            scheduleAutoSkip();
        }

        registerPreloadCallback();
    }

    /**
     * Releases "splash_load" when the StateManager reports state 1. Success and failure both
     * unlock, so a failed preload cannot hold the splash forever.
     */
    private void registerPreloadCallback() {
        StateManager.getInstance().addStateCallback(1, new LaunchCallback() {
            @Override
            public void onSuccess() {
                splashGate.unlock("splash_load");
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Errors still release the lock.
                splashGate.unlock("splash_load");
            }
        });
    }

    /**
     * Builds launch media settings from cached preferences. The defaults are empty strings and -1
     * for the type and show time.
     */
    private ConfigBean.LaunchImgBean loadLaunchImgConfig() {
        ConfigBean.LaunchImgBean launchImg = new ConfigBean.LaunchImgBean();
        launchImg.mediaUrl = adConfig.getString("ad_mediaurl", "");
        launchImg.mediaType = adConfig.getInt("ad_mediatype", -1);// -1:无指定
        launchImg.module = adConfig.getString("ad_module", "");
        launchImg.action = adConfig.getString("ad_action", "");
        launchImg.showTime = adConfig.getInt("ad_showtime", -1);
        return launchImg;
    }

    /**
     * Type 1 shows an image with a countdown, and type 2 plays a video that unlocks on completion.
     */
    private void showLaunchMedia(ConfigBean.LaunchImgBean launchImg) {
        if (launchImg.mediaType == 1) {
            timingView.setVisibility(View.VISIBLE);
            LogUtils.info("==mediatype==img");
            mSurfaceView.setVisibility(View.GONE);
            mLaunchImageView.setVisibility(View.VISIBLE);
            // Example: showTime 3 gives 4, so the ticks display 3, 2, 1, 0 and the next tick
            // unlocks about four seconds later. The default -1 unlocks on the first tick.
            countdownSeconds = launchImg.showTime + 1;
            launchAction = launchImg.action;
            String mediaUrl = launchImg.mediaUrl;
            // After destroy there are no views to bind, so the image is only preloaded into the
            // disk cache for a later launch.
            if (activityDestroyed) {
                GlideSdk.withContext(QuasaToApplication.getAppContext())
                        .load(ImageUrlBuilder.resizeUrl(mediaUrl, 720))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .priority(com.bumptech.glide.Priority.LOW)
                        .preload();
            } else {
                GlideSdk.with(this).load(ImageUrlBuilder.resizeUrl(mediaUrl, 720))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .placeholder((Drawable) null)
                        .priority(com.bumptech.glide.Priority.LOW)
                        .into(mLaunchImageView);
                logSplashImpression(launchImg.action);
            }
            // The first tick is posted with no delay, so the first number appears right away.
            timingHandler.sendEmptyMessageDelayed(0, 0);
        } else if (launchImg.mediaType == 2) {
            LogUtils.info("==mediatype==video");
            timingView.setVisibility(View.VISIBLE);
            videoUrl = launchImg.mediaUrl;
            launchAction = launchImg.action;
            if (!TextUtils.isEmpty(videoUrl)) {
                mSurfaceView.setVisibility(View.VISIBLE);
                mSurfaceView.getHolder().addCallback(this);
                mLaunchImageView.setVisibility(View.GONE);
                // The surface callback is added before playback. If the surface is not valid yet,
                // surfaceCreated attaches it later.
                if (mediaPlayer == null) {
                    initMediaPlayer();
                }
                playVideo(videoUrl);
                timingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Releases "splash_show" after 100 ms when there is no launch media. It does nothing if the
     * activity is finishing or a skip already unlocked the lock.
     */
    private void scheduleAutoSkip() {
        mWatchFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isFinishing(SplashActivity.this)) {
                    return;
                }

                if (!skipRequested) {
                    splashGate.unlock("splash_show");
                }
            }
        }, 100);
    }

    /**
     * Image and video taps share openLaunchAction, which does nothing when launchAction is empty.
     */
    @OnClick(R.id.iv_lunch_img)
    public void clickLunchImg() {
        openLaunchAction();
    }

    @OnClick(R.id.sfv_splash_video)
    public void clickLunchVideo() {
        openLaunchAction();
    }

    /**
     * Logs a splash action with the target and an index: 1 for a media tap, 2 for a skip.
     */
    private void logSplashAction(String launchAction, int type) {
        ArrayMap<String, Object> map = new ArrayMap<>(2);
        map.put("action", launchAction);
        map.put("index", type);
        EventLogger.getInstance().logAction("splash", null, null, map);
    }

    private void logSplashImpression(String launchAction) {
        ArrayMap<String, Object> map = new ArrayMap<>(1);
        map.put("action", launchAction);
        EventLogger.getInstance().logImpression("splash", null, null, map);
    }

    /**
     * If super.onResume throws, the exception is swallowed and markActivityCalled keeps the
     * framework's super-call check satisfied.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            markActivityCalled();
        }

        // Retries the post-splash routing when a network failure happened before the app went to
        // the background and the device is now connected. Both flags are cleared only when the
        // retry runs.
        if (this.wasStopped) {
            if (networkRetryPending && NetworkMonitor.INSTANCE.isConnected()) {
                fetchSplashState();
                networkRetryPending = false;
                wasStopped = false;
            }
        }
        // onPause stops the player, so each resume restarts the video from the start through
        // playVideo's reset.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            playVideo(videoUrl);
        }
        ConversionReporter.reportConversion();
    }

    /**
     * Sets Activity.mCalled through reflection. If the field is missing or not accessible, the
     * stack trace is printed and nothing else happens.
     */
    private void markActivityCalled() {
        // super.onResume() may throw here; set mCalled so the framework does not
        // report that super was not called.
        try {
            Field field = Activity.class.getDeclaredField("mCalled");
            field.setAccessible(true);
            field.setBoolean(this, true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * wasStopped lets onResume tell a return from the background apart from the first resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
        try {
            countdownHelper.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are removed first, so no tick can touch views or unlock the gate
        // after destroy.
        timingHandler.removeCallbacksAndMessages(null);
        disposeSubscriptions();
        countdownHelper.dismiss();
        activityDestroyed = true;
        releaseMediaPlayer();
        // Reports state 2, which later lets a splash in the same process try deep links before
        // inflating its layout.
        StateManager.getInstance().notifyState(2);
        super.onDestroy();
    }

    /**
     * Clears the completion listener before pausing, so releasing cannot unlock "splash_show". The
     * field is set to null before the release is queued, so later calls see no player.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            // release() runs on TaskExecutor instead of the calling thread.
            TaskExecutor.execute(new MediaPlayerReleaser(player));
        }
    }

    /**
     * Runs once all locks are open. The user is logged in, or not logged in and login is required,
     * or an anonymous login is tried. The result then decides between a deep link, the main flow
     * and the login page.
     */
    private void fetchSplashState() {
        // The intent data is captured now, so the login page gets the original link when the
        // observer fires later.
        String data = getIntent().getData() != null ? getIntent().getData().toString() : null;
        ApiObserver<Boolean> observer = new ApiObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // true means a user session exists. The login count goes up and deep links are
                // tried before the language or main page. false opens the login page.
                if (result) {
                    adConfig.increaseLoginCount();
                    if (!handleDeepLinkLaunch()) {
                        navigateAfterLaunch();
                    }
                } else {
                    openDeepLinkAndFinish(data);
                }
            }

            @Override
            public void onFinish() {
                if (!handleDeepLinkLaunch()) {
                    openDeepLinkAndFinish(data);
                }
            }

            @Override
            public void showError(int code, String errorMessage) {
                ToastUtils.showMessage(errorMessage);
            }

            // A network failure shows a toast and arms the retry in onResume.
            @Override
            public void onDestroy2() {
                ToastUtils.showMessageRes(R.string.network_error_toast);
                networkRetryPending = true;
            }
        };
        // shouldRequireLogin is evaluated once, when the chain is built. A logged-in user skips
        // it, and a required login yields false without calling the server.
        Observable.just(shouldRequireLogin())
                .flatMap(requireLogin -> {
                    if (UserManager.instance.isLoggedIn()) {
                        return Observable.just(true);
                    } else {
                        return requireLogin ? Observable.just(false) : UserManager.instance.ensureAnonymousLogin(false);
                    }
                })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        addDisposable(observer.getDisposable());
    }

    /**
     * Opens the login page with the given link data, plays a fade transition and finishes the
     * splash.
     */
    private void openDeepLinkAndFinish(String data) {
        ActivityJumpUtil.openLoginPage(this, data);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Tags the launch source for MainActivity and finishes the splash so that back does not return
     * to it.
     */
    private void openMainActivity() {
        Intent main = new Intent(this, MainActivity.class);
        main.putExtra("SOURCE", "splash_video_cover");
        startActivity(main);
        finish();
    }

    /**
     * Fetches a Facebook deferred app link only on the first launch and only when Google Play
     * services are available. The first-launch flag is cleared afterward whether or not a fetch
     * was started.
     */
    private void initFacebookAppLinks() {
        // Copied before setFirstLaunch(false) below, because later checks in this activity still
        // need the first-launch value.
        facebookLinksEnabled = AppPreferences2.INSTANCE.isFirstLaunch();
        // 初始化 Facebook App links
        if (AppPreferences2.INSTANCE.isFirstLaunch() && DeviceUtils3.isGooglePlayServicesAvailable()) {
            AppLinkData.fetchDeferredAppLinkData(this, this::handleAppLinkData);
        }
        AppPreferences2.INSTANCE.setFirstLaunch(false);
    }

    /**
     * Facebook content links are handled here and make the next handleDeepLinkLaunch call skip
     * every source. Video links are handled without that skip. Any other target becomes
     * facebookDeepLink. With no Facebook data, DeepLinkManager is asked for a link instead.
     */
    private void handleAppLinkData(AppLinkData applinkData) {
        AppLog.debug("fetchDeferredAppLinkData: " + applinkData);
        if (applinkData != null) {
            Uri targetUri = applinkData.getTargetUri();
            String deepLink = applinkData.getTargetUri().toString();

            AppLog.debug("fetchDeferredAppLinkData: " + targetUri);
            // 剥离处理已知的 Facebook 社交内容
            if (FacebookDeferredLinkHandler.handleFacebookContentLink(targetUri)) {
                // Set before returning, so the first handleDeepLinkLaunch afterward returns false
                // instead of opening another target.
                skipNextDeepLink = true;
                EventLogger.getInstance().logDeferredLink("facebook", deepLink, !activityDestroyed);
                return;
            }

            if (FacebookDeferredLinkHandler.handleFacebookVideoLink(targetUri)) {
                EventLogger.getInstance().logDeferredLink("facebook", deepLink, !activityDestroyed);
                return;
            }

            // Marks the user as arriving through a deep link and turns off the sing guide for this
            // install.
            facebookDeepLink = deepLink;
            AppPreferences2.INSTANCE.setAdShowSingGuide(false);
            UserPreferences.instance.setDeepLinkLoginUser(true);
            EventLogger.getInstance().logDeepLinkFetched(true, deepLink);
        } else {
            // Fallback lookup. A non-empty result gets a source tag appended and becomes
            // facebookDeepLink, and every outcome is logged.
            DeepLinkManager.INSTANCE.fetchDeepLink(this).subscribe(new ApiObserver<DeepLink>() {
                @Override
                public void onSuccess(DeepLink result) {
                    if (!TextUtils.isEmpty(result.deepLink)) {
                        result.deepLink = DeepLinkManager.INSTANCE.appendFromTag(result.deepLink);
                        facebookDeepLink = result.deepLink;
                        UserPreferences.instance.setDeepLinkLoginUser(true);
                        EventLogger.getInstance().logDeepLinkFetched(true, result.deepLink);
                    } else {
                        EventLogger.getInstance().logDeepLinkFetched(false, null);
                    }
                }

                @Override
                public void showError(int code, String errorMessage) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onDestroy2() {

                }
            });
        }
    }

    /**
     * Login is required unless the login page was already shown. It is required when the config
     * asks for it, in the Suaraku flavor, or when deviceUuid equals one of the preferred country
     * codes, ignoring case. An empty deviceUuid skips that check.
     */
    private boolean shouldRequireLogin() {
        if (AppPreferences2.INSTANCE.getHasShowLoginPage2()) {
            return false;
        }

        if (AppPreferences2.INSTANCE.getShowLoginPage2()) {
            return true;
        }

        if (AppConfig.INSTANCE.isSuarakuFlavor()) {
            return true;
        }

        final String deviceUuid = CommonUtils.getDeviceUuid();
        if (!TextUtils.isEmpty(deviceUuid)) {
            for (String preferredCountry : CountryCodes.INSTANCE.getPreferredCountries()) {
                if (deviceUuid.equalsIgnoreCase(preferredCountry)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Points the gate's completion at runLaunchAction and releases "splash_show". The action still
     * waits for "splash_load" and any config lock.
     */
    private void openLaunchAction() {
        if (!TextUtils.isEmpty(launchAction)) {
            splashGate.setOnAllUnlocked(this::runLaunchAction);
            splashGate.unlock("splash_show");
        }
    }

    private void runLaunchAction() {
        // Stops the countdown so a later tick cannot unlock the gate while the action runs.
        timingHandler.removeCallbacksAndMessages(null);
        logSplashAction(launchAction, 1);

        ApiObserver<Boolean> observer = new ApiObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    if (launchAction.startsWith("http://") || launchAction.startsWith("https://")) {
                        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(SplashActivity.this, launchAction);
                    } else if (launchAction.startsWith("sm://")) {
                        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(SplashActivity.this, launchAction);
                    }
                    SplashActivity.this.finish();
                } else {
                    openDeepLinkAndFinish(launchAction);
                }
            }

            @Override
            public void onFinish() {
                if (!handleDeepLinkLaunch()) {
                    openDeepLinkAndFinish(launchAction);
                }
            }

            @Override
            public void showError(int code, String errorMessage) {
                ToastUtils.showMessage(errorMessage);
            }

            @Override
            public void onDestroy2() {
                ToastUtils.showMessageRes(R.string.network_error_toast);
            }
        };
        Observable.just(shouldRequireLogin())
                .flatMap(requireLogin -> {
                    if (UserManager.instance.isLoggedIn()) {
                        return Observable.just(true);
                    } else {
                        return requireLogin ? Observable.just(false) : UserManager.instance.ensureAnonymousLogin(false);
                    }
                })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        addDisposable(observer.getDisposable());
    }

    /**
     * Attaches the surface when it becomes ready after playVideo has already started, which covers
     * the case where playVideo found the surface invalid.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null)
            mediaPlayer.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Countdown driver for type-1 media. Message 0 decrements the count and, while it is still 0
     * or more, shows it and posts the next tick one second later.
     */
    private Handler timingHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    countdownSeconds--;
                    LogUtils.warn(logTag, "===showTime===" + countdownSeconds);
                    // Below zero the countdown ends. It unlocks "splash_show" unless a skip
                    // already did.
                    if (countdownSeconds < 0) {
                        if (skipRequested)
                            break;

                        splashGate.unlock("splash_show");
                    } else {
                        timingText.setText("\t" + countdownSeconds + ("s"));
                        timingHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;

            }
        }

    };


    /**
     * Same skip handling as clickSkip. The null check covers a click that arrives before
     * initSplash has created the gate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_launch_timing:
                logSplashAction(launchAction, 2);
                releaseMediaPlayer();
                skipRequested = true;
                if (splashGate != null) {
                    splashGate.unlock("splash_show");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prepares synchronously on the calling thread and starts playback.
     */
    private void playVideo(String videoUrl) {
        try {
            if (mediaPlayer != null) {
                // reset() returns the player to idle, so setDataSource works again after the stop
                // in onPause.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoUrl);
                if (mSurfaceView.getHolder().getSurface().isValid()) {
                    mediaPlayer.setSurface(mSurfaceView.getHolder().getSurface());
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A data source or prepare IOException releases "splash_show", so the splash moves on
            // instead of waiting for a completion that will never come.
            splashGate.unlock("splash_show");
        }
    }

    /**
     * Users with no content language set go to the language picker first. Everyone else goes
     * straight to the main screen.
     */
    private void navigateAfterLaunch() {
        if (TextUtils.isEmpty(AppPreferences2.INSTANCE.getContentLanguageCode2())) {
            ActivityJumpUtil.openNuxLanguage(this, "");
            this.finish();
        } else {
            openMainActivity();
        }
    }

    /**
     * Background config handler used when no upgrade check is pending. It writes login and config
     * fields into preferences, only logs errors, and touches no lock.
     */
    private static class ConfigCallback extends ResponseCallback<ConfigBean> {
        @Override
        public void onSuccess(ConfigBean result) {
            AppPreferences2.INSTANCE.setShowLoginPage(result.showLoginPage);
            AppPreferences2.INSTANCE.setShowSkipLogin(result.showSkipLogin);
            AppPreferences2.INSTANCE.setNeedContentLanguageSet(result.setContentLanguage);

            AppConfigManager.INSTANCE.applyConfig(result);

            AppPreferences2.INSTANCE.setAccountKitPhoneMessage(result.getAccountKitPhoneMessage());
            AppPreferences2.INSTANCE.setShowAllWays(result.showAllWays);
            AppPreferences2.INSTANCE.setIsSupportLineLogin(result.isSupportLineLogin);
            AppPreferences2.INSTANCE.setPhoneInputNotice(result.getPhoneInputNotice());
            AppPreferences2.INSTANCE.setServerSms(result.serverSms);
        }

        @Override
        public void onError(String errorMessage) {
            LogUtils.verbose(errorMessage);
        }

    }

    /**
     * Holds only the player, so the queued release does not keep a reference to the activity.
     */
    private static class MediaPlayerReleaser implements Runnable {
        private MediaPlayer player;

        MediaPlayerReleaser(MediaPlayer mediaPlayer) {
            player = mediaPlayer;
        }

        @Override
        public void run() {
            if (player != null) {
                player.release();
            }
        }
    }


    /**
     * The two locks every splash must release are "splash_show", opened by the display steps, and
     * "splash_load", opened by the preload state callback.
     */
    private class SplashStepGate extends UnlockGate {
        SplashStepGate() {
            super("splash_show", "splash_load");
        }
    }
}
