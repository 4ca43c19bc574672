/*
 * Runs start-up from init(): crash reporting, lifecycle registration and the WebView data
 * directory (API 28+) in every process, the database and uploader also where the process name
 * contains "uploader", and everything else only in the main process. Most main-process steps sit
 * in their own try blocks, so a failing group is posted to CrashReport as an
 * ApplicationInitException named after the step while start-up goes on. The main process then
 * schedules push, login, guide and Twitter setup on RxJava's single scheduler, ending with
 * initComponent; other processes call initComponent at once. As foreground listener it logs
 * session events, and an activity callback redirects unlisted task roots.
 */
package com.lorrenia.quasato.common.state;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nicaiya.stethohelper.StethoHelper;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b;
import com.quavarex.aopmagic.AopMagic;
import com.quasato.app.AppLifecycle;
import com.quasato.lorrenia.capturefacade.ICaptureService;
import com.tencent.bugly.crashreport.CrashReport;
import com.twitter.sdk.android.core.cc;
import com.twitter.sdk.android.core.zz;
import com.lorrenia.common.event.AppForegroundChangeEvent;
import com.lorrenia.common.guide.GuideManager;
import com.lorrenia.common.view.avatar.decoration.DefaultAvatarDecoration;
import com.lorrenia.common.view.avatar.decoration.DecorationRegistry;
import com.lorrenia.config.FlavorKeys;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.loader.BaseApplication;
import com.lorrenia.framework.byte_.route.ModuleRouter;
import com.lorrenia.framework.cache.DiskCache;
import com.lorrenia.framework.log.EventLogConfig;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.interceptor.CommonParamsInterceptor;
import com.lorrenia.framework.network.kit.DebugNetworkHelper;
import com.lorrenia.framework.download.DownloadInitializer;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.smgateway.SMGateway;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ProcessUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.framework.utils.performance.PerformanceMonitor;
import com.lorrenia.framework.utils.performance.SectionTrace;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.glidesdk.okhttp.OkHttpUrlLoader;
import com.lorrenia.recorderinterfacelib.IRecorderService;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.RouteJumpActivity;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity;
import com.lorrenia.quasato.activity.childrenprotect.ParentalConsentActivity;
import com.lorrenia.quasato.activity.childrenprotect.ParentalPurchaseActivity;
import com.lorrenia.quasato.ashes.AshesService;
import com.lorrenia.quasato.bean.ContentConfigBean;
import com.lorrenia.quasato.chatinterfacelib.ChatManager;
import com.lorrenia.quasato.chatinterfacelib.IChatService;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.crash.CrashReporter;
import com.lorrenia.quasato.common.recording.Sentinel;
import com.lorrenia.quasato.config.ConfigManager;
import com.lorrenia.quasato.config.MigrationRunner;
import com.lorrenia.quasato.config.NotificationChannels;
import com.lorrenia.quasato.config.StartupStep;
import com.lorrenia.quasato.familyinterface.IFamilyService;
import com.lorrenia.quasato.general.database.DatabaseInitializer;
import com.lorrenia.quasato.general.latency.LatencyRepository;
import com.lorrenia.quasato.growth.ContentOneLinkHandler;
import com.lorrenia.quasato.growth.purse.RewardTaskManager;
import com.lorrenia.quasato.hashtag.HashtagCache;
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter;
import com.lorrenia.quasato.newdetail.ContentActivity;
import com.lorrenia.quasato.player.theme.PlayerReceiver;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.quasato.profile.view.VisitAnimHelper;
import com.lorrenia.quasato.push.PushCache;
import com.lorrenia.quasato.push.PushInitializer;
import com.lorrenia.quasato.push.PushRegistrar;
import com.lorrenia.quasato.push.database.PushSingleton;
import com.lorrenia.quasato.push.miuipush.MiPushRegistrar;
import com.lorrenia.quasato.push.positionmanage.PushFeatureGate;
import com.lorrenia.quasato.push.positionmanage.PushPositionManager;
import com.lorrenia.quasato.uploader.Uploader;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserRouteHandler;
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity;
import com.lorrenia.quasato.user.guide.NuxGuideFriendsActivity;
import com.lorrenia.quasato.user.guide.NuxLanguageActivity;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.util.AutoCleanCrashHandler;
import com.lorrenia.quasato.util.DeviceStatusReporter;
import com.lorrenia.quasato.util.FeatureLogConfig;
import com.lorrenia.quasato.util.ForegroundTracker;
import com.lorrenia.quasato.util.RxErrorHandler;
import com.lorrenia.quasato.vocalchallengeinterface.IVocalChallengeService;
import com.lorrenia.quasato.vocalinterface.IVocalService;
import com.lorrenia.zeldaplugin.provider.ProviderManager;
import com.lorrenia.zeldaplugin.provider.ServiceProvider;
import com.quavarex.swipeback.SwipeManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用初始化加载
 */
public class ApplicationLoader extends BaseApplication implements ForegroundTracker.ForegroundListener {

    /**
     * Wraps a failed start-up step in ApplicationInitException, with the step name as message and
     * the failure as cause, and posts it to CrashReport as a caught exception so start-up keeps
     * running; a null throwable posts nothing. The step name is what tells reports from different
     * blocks of init() apart, e.g. "init cache" versus "init log".
     */
    static void reportInitError(String stepName, Throwable throwable) throws Throwable {
        if (throwable != null) {
            CrashReport.postCatchedException(new ApplicationInitException(stepName, throwable));
        }
    }

    /**
     * Passed to AppLifecycle.register in initAppConfig; the anonymous class overrides nothing, so
     * it adds no behaviour of its own to that registration.
     */
    private AppLifecycle.AppEventListener appEventListener = new AppLifecycle.AppEventListener() {

    };

    /**
     * Order matters here: initAppConfig and configWebView run first and in every process, and the
     * WebView suffix has to be set before any WebView is created in the process. Steps that share
     * one try block stop at the first throw, e.g. if initLocale throws then initPerformance and
     * initAppsFlyer are skipped, while the later blocks still run.
     */
    @Override
    protected void init() throws Throwable {
        initAppConfig();
        configWebView();

        // Firebase Analytics is only started in the main process; getInstance is called for its
        // start-up effect and the returned instance is discarded.
        if (isMainProcess) {
            try {
                initFirebase();
            } catch (Throwable t) {
                reportInitError("firebase init", t);
            }
        }

        if (isMainProcess) {
            try {
                // The crash handler gets the distribution channel from DeviceUtils2.getChannel()
                // and is installed only in the main process.
                new AutoCleanCrashHandler().install(DeviceUtils2.getChannel());
            } catch (Throwable t) {
                reportInitError("auto clean crash init", t);
            }
        }

        // 数据库与上传模块初始化
        try {
            // This block also runs in any process whose name contains "uploader", since the
            // uploader needs the database there too. FlowManager is set up first, receiving
            // Sentinel with "app" and PushSingleton with "notification"; DatabaseInitializer and
            // Uploader follow, and a throw from any of them skips the rest and is reported as
            // "uploader init".
            if (isMainProcess || ProcessUtils.processNameContains("uploader")) {
                SectionTrace.INSTANCE.beginSection("dbflow");
                FlowManager.f(b.f(getContext())
                    .f(com.raizlabs.android.dbflow.config.d.f(Sentinel.class)
                        .f("app")
                        .f())
                    .f(com.raizlabs.android.dbflow.config.d.f(PushSingleton.class)
                        .f("notification")
                        .f())
                    .f());

                DatabaseInitializer.init();
                Uploader.INSTANCE.init(getContext());
                SectionTrace.INSTANCE.endSection();
            }
        } catch (Throwable throwable) {
            reportInitError("uploader init", throwable);
        }

        if (isMainProcess) {
            try {
                SectionTrace.INSTANCE.beginSection("filedownloader");
                // getContext() is cast to Application here and in later calls; if it were not one,
                // the ClassCastException would be caught and reported as "file downloader setup".
                DownloadInitializer.init((Application) getContext());
                SectionTrace.INSTANCE.endSection();
            } catch (Throwable throwable) {
                reportInitError("file downloader setup", throwable);
            }
        }

        // 主进程进行各个模块的初始化
        if (isMainProcess) {
            // 图片加载库
            initGlide();

            // 网络框架
            initHttpCache();
            // initGlide, initHttpCache and this call have no try block around them, so an
            // exception from them leaves init() and skips every later main-process step.
            StethoHelper.init(getContext());

            try {
                // 各个缓存的初始化
                initCache();
            } catch (Throwable throwable) {
                reportInitError("init cache", throwable);
            }

            // RxErrorHandler is installed first in this block so that later RxJava use in start-up
            // already has the global error handler in place.
            try {
                // RxJava 库处理
                initRxJavaPlugins2();
                initNoop();

                // 语言
                initLocale();
                // 各个统计模块的性能监测
                initPerformance();
                // 统计系统
                initAppsFlyer();
            } catch (Throwable throwable) {
                reportInitError("init a lot 1", throwable);
            }

            // Glide stores its request on each target view under this tag id instead of the view's
            // plain tag, so the app's own setTag calls do not collide with it; Glide needs this
            // set before image requests are bound to views.
            ViewTarget.setTagId(R.string.app_name);
            // 初始化 notification channel
            try {
                // Channels are created before initDeferred is scheduled, so push setup there runs
                // after they exist.
                NotificationChannels.INSTANCE.createChannels(getContext());
            } catch (Throwable throwable) {
                reportInitError("init notification channel", throwable);
            }

            // From the addListener call on, ForegroundTracker calls onForeground and onBackground
            // on this object; registerTaskRootRedirect is last in the block and is skipped if any
            // earlier call in it throws.
            try {
                // 日志等级
                FeatureLogConfig.loadLogLevel(getContext());

                ForegroundTracker.install((Application) getContext())
                    .addListener(this);
                registerPlayReceiver();
                initCharacter();
                // Swipe to finish Activity
                SwipeManager.getInstance().init((Application) getContext());
                // 初始化灰烬服务
                AshesService.start();
                // Increments the stored launch count; see updateLaunchCount for the first-launch
                // flag.
                updateLaunchCount();
                SMGateway.init();
                // Registers DefaultAvatarDecoration under key 1 in DecorationRegistry.
                DecorationRegistry.INSTANCE.registerDecoration(1, new DefaultAvatarDecoration());
                AopMagic.setDebug(false);
                registerTaskRootRedirect();
            } catch (Throwable throwable) {
                reportInitError("init a lot 2", throwable);
            }

            try {
                // 初始化插件化的模块
                initModules();
            } catch (Throwable throwable) {
                reportInitError("init module", throwable);
            }

            // 日志采集
            // After the modules: the logger's calls go through the app module, which drops them until it is registered.
            try {
                initLog();
            } catch (Throwable throwable) {
                reportInitError("init log", throwable);
            }

            try {
                // Registers the push position observer and the push feature gate; a failure here
                // is reported under the "init lock screen receiver" label.
                PushPositionManager.INSTANCE.registerObserver();
                PushFeatureGate.INSTANCE.register();
            } catch (Throwable throwable) {
                reportInitError("init lock screen receiver", throwable);
            }


            // The remaining setup runs on RxJava's shared single-thread scheduler, so init()
            // returns without waiting; initDeferred and then initComponent run later, off the main
            // thread, in order with any other work queued on that scheduler.
            io.reactivex.schedulers.Schedulers.single().scheduleDirect(this::initDeferred);

        } else {
            // Non-main processes get only the steps above plus initComponent, run synchronously
            // here.
            initComponent();
        }
    }

    /**
     * Runs on the single scheduler thread. One try block covers storage paths, push, initMiuiPush,
     * login observation, guide modules and Twitter, so the first failure skips the rest of them;
     * initComponent sits outside that block and runs even after a failure.
     */
    private void initDeferred() {
        try {
            // Storage paths are set before the push and login handling that follow in this method.
            AppPreferences.initStoragePaths();
            // 推送初始化
            initPush();
            // 小米推送
            initMiuiPush();
            // 监听登录
            observeLogin();

            GuideManager.getInstance().loadModules(getContext());
            // Twitter
            initTwitter(getContext());
        } catch (Throwable throwable) {
            CrashReport.postCatchedException(new ApplicationInitException("init a lot 3", throwable));
        }
        initComponent();
    }

    private void initMiuiPush() {
        MiPushRegistrar.INSTANCE.registerIfAllowed(getContext());
    }

    /**
     * Initializes the Twitter SDK with the app key and secret key from FlavorKeys inside an
     * "initTwitter" trace section; it takes its context as a parameter, and initDeferred passes
     * getContext().
     */
    public void initTwitter(Context context) {
        SectionTrace.INSTANCE.beginSection("initTwitter");
        com.twitter.sdk.android.core.q.f(
            new zz.f(context)
                .f(new com.twitter.sdk.android.core.d(3))
                .f(new cc(
                    FlavorKeys.INSTANCE.getAppKey(),
                    FlavorKeys.INSTANCE.getSecretKey()))
                .f(true)
                .f());
        SectionTrace.INSTANCE.endSection();
    }

    @Override
    public int getLaunchMode() {
        return 0;
    }

    /**
     * Called by ForegroundTracker, registered in init(), when the app comes to the front. Chat is
     * initialized here on each foreground as well as after every login config result, so initChat
     * runs several times per process. flush is called right after session_start is tracked, and
     * the emitted event carries true for foreground.
     */
    @Override
    public void onForeground(long currentTime) {
        LogUtils.warn("statistic", "became foreground");

        ChatManager.initChat(getContext());

        onSessionStart(currentTime);
        EventLogger.getInstance().flush();

        // 前台广播
        CacheManager
            .getInstance()
            .emit(new AppForegroundChangeEvent(true));

        DeviceStatusReporter.INSTANCE.startReporting();

        VisitAnimHelper.INSTANCE.onResume();
    }

    /**
     * startTime and endTime come from the tracker; e.g. 1000 and 61000 log "become background
     * 60000" and a session_end with duration 60000, in the tracker's units. The emitted event
     * carries false, and reporting stops.
     */
    @Override
    public void onBackground(long startTime, long endTime) {
        LogUtils.warn("statistic", "become background " + (endTime - startTime));
        onSessionEnd(startTime, endTime);
        EventLogger.getInstance().flush();

        // 后台广播
        CacheManager
            .getInstance()
            .emit(new AppForegroundChangeEvent(false));

        DeviceStatusReporter.INSTANCE.stopReporting();
        VisitAnimHelper.INSTANCE.onPause();
    }

    /**
     * Runs in every process ahead of everything else in init(), so the crash reporter is
     * initialized before any reportInitError call.
     */
    private void initAppConfig() {
        CrashReporter.INSTANCE.init();
        AppLifecycle.register(getContext(), appEventListener);
    }

    private void initFirebase() {
        SectionTrace.INSTANCE.beginSection("initFireBase");
        FirebaseAnalytics.getInstance(getContext());
        SectionTrace.INSTANCE.endSection();
    }

    /**
     * Saves the device default locale into AppPreferences, then applies the current locale to the
     * context through DeviceUtils3.
     */
    private void initLocale() {
        AppPreferences.getInstance().setLocale(Locale.getDefault());
        DeviceUtils3.applyCurrentLocale(getContext());
    }

    /**
     * EventLogConfig is applied before EventLogger.init so the logger starts with that
     * configuration, and the logger is flushed once straight after init; AppLogger is set up last.
     */
    private void initLog() {
        SectionTrace.INSTANCE.beginSection("initLog");
        EventLogConfig
            .from(getContext())
            .apply();
        EventLogger
            .getInstance()
            .init();
        EventLogger
            .getInstance()
            .flush();

        AppLogger.init(getContext());
        SectionTrace.INSTANCE.endSection();
    }

    /**
     * Builds a separate OkHttp client for images with CommonParamsInterceptor and 20-second
     * connect, read and write timeouts, then replaces Glide's GlideUrl-to-InputStream loader with
     * one backed by it, so Glide's URL loads go through this client. DebugNetworkHelper is
     * attached only when isLollipopOrLater returns true.
     */
    private void initGlide() {
        SectionTrace.INSTANCE.beginSection("initGlide");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .addInterceptor(new CommonParamsInterceptor())
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS);

        if (DeviceUtils2.isLollipopOrLater()) {
            DebugNetworkHelper.configure(builder);
        }

        OkHttpClient client = builder.build();
        // Glide is looked up through App.INSTANCE rather than getContext().
        GlideSdk
            .getGlide(App.INSTANCE)
            .getRegistry()
            .replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        SectionTrace.INSTANCE.endSection();
    }

    /**
     * Installs the platform HttpResponseCache for HttpURLConnection traffic in cacheDir/http with
     * a limit of 1024 * 1024 * 128 = 134,217,728 bytes (128 MiB). An IOException only prints a
     * stack trace, so start-up continues without the cache.
     */
    private void initHttpCache() {
        File cache = new File(getContext().getCacheDir(), "http");
        try {
            HttpResponseCache.install(cache, 1024 * 1024 * 128L);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up AppsFlyer with the dev key from resources and this conversion listener, sets the
     * device id as customer user id, then starts tracking; the listener's callbacks arrive later,
     * after init() has moved on.
     */
    private void initAppsFlyer() {
        SectionTrace.INSTANCE.beginSection("initAppsFlyer");
        //调试使用
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                // Values are turned into text with String.valueOf, so a null value becomes the
                // string "null" instead of being dropped.
                Map<String, String> conversionData = new HashMap<>();
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    conversionData.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                LogUtils.warn("AfConversion", "onInstallConversionDataLoaded: " + conversionData);
                try {
                    // 获取深度链接里的数据
                    String deepLinkData = null;
                    // 是否第一次启动
                    boolean isFirstLaunch = false;
                    // 是否有媒体来源等信息
                    boolean hasMediaSourceInfo = false;
                    // Keys are matched case-insensitively. Example: {is_first_launch=true,
                    // media_source=x, af_dp=y} gives isFirstLaunch true, hasMediaSourceInfo true
                    // and deepLinkData "y", so both the install event and the deferred deep link
                    // below fire; without is_first_launch=true nothing is tracked.
                    for (String attrName : conversionData.keySet()) {
                        Log.v("DeferLink", "attribute: " + attrName + " = " + conversionData.get(attrName));

                        if ("is_first_launch".equalsIgnoreCase(attrName)) {
                            // Boolean.parseBoolean gives true only for "true" in any case;
                            // anything else, including "null", gives false.
                            isFirstLaunch = Boolean.parseBoolean(conversionData.get(attrName));
                            //第一次启动才上报数据
                        } else if ("af_dp".equalsIgnoreCase(attrName)) {
                            deepLinkData = conversionData.get(attrName);
                        } else if ("af_status".equalsIgnoreCase(attrName)
                            || "media_source".equalsIgnoreCase(attrName)
                            || "campaign".equalsIgnoreCase(attrName)) {
                            hasMediaSourceInfo = true;
                        }
                    }

                    if (isFirstLaunch && hasMediaSourceInfo) {
                        EventLogger
                            .getInstance()
                            .trackAppsFlyerInstall(conversionData);
                    }

                    // The deep link needs only a first launch, not media source info; it is
                    // tracked under the "appsflyer" source and then passed to
                    // ContentOneLinkHandler.
                    if (isFirstLaunch && deepLinkData != null) {
                        // 首次启动且包含深度链接时，上报并处理该链接
                        EventLogger
                            .getInstance()
                            .trackDeferDeeplink("appsflyer", deepLinkData, false);
                        ContentOneLinkHandler.handleContentOneLink(deepLinkData);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or handling is printed and swallowed, so it does
                    // not propagate out of the callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.verbose("AfConversion", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                LogUtils.warn("AfConversion", "onAppOpenAttribution map: " + conversionData);

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.verbose("AfConversion", "onAttributionFailure map: " + errorMessage);
            }
        };

        AppsFlyerLib
            .getInstance()
            .init(ResourceUtils.getString3(R.string.appsflyer_dev_key), conversionListener, getContext());
        // The customer user id is set before startTracking, so tracking begins with the device id
        // already attached.
        AppsFlyerLib
            .getInstance()
            .setCustomerUserId(DeviceIdUtils.getDeviceId());
        AppsFlyerLib
            .getInstance()
            .startTracking((Application) getContext());
        SectionTrace.INSTANCE.endSection();
    }

    /**
     * A null or empty current user id falls back to "anonymousId", so a logged-out start
     * initializes DiskCache under that key; a user id "42" uses "42". DataCache is initialized
     * with the context only.
     */
    private void initCache() {
        SectionTrace.INSTANCE.beginSection("initCache");
        String uid = UserManager.INSTANCE.getCurrentUserId();
        uid = TextUtils.isEmpty(uid) ? "anonymousId" : uid;
        DiskCache.getInstance().init(getContext(), uid);
        DataCache.getInstance().init(getContext());

        SectionTrace.INSTANCE.endSection();
    }

    /**
     * Installs RxErrorHandler as RxJava 2's global error handler; a failure is logged and
     * swallowed here, so the surrounding block continues with the next step.
     */
    private void initRxJavaPlugins2() {
        try {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new RxErrorHandler());
        } catch (Throwable throwable) {
            AppLog.error("initRxJavaPlugins()", throwable);
        }
    }

    /**
     * Uses QuasaToApplication.getAppContext() instead of getContext().
     */
    private void initPush() {
        new PushInitializer(QuasaToApplication.getAppContext())
            .init();
    }

    /**
     * Subscribes to login events for the life of the process; the returned Disposable is not kept,
     * and onLogin runs on whatever thread UserManager emits on.
     */
    private void observeLogin() {
        UserManager
            .INSTANCE
            .observeLogin()
            .subscribe(event -> {
                onLogin(event);
            });
    }

    /**
     * Runs on each login event. Push is unregistered and then registered again, and the content
     * config is requested for StartupStep.LOGIN_IN. Push show counts load only when isLoggedIn
     * reports true, and the push sync and tag upload run only when a stored MiPush token is
     * non-empty.
     */
    private void onLogin(LoginEvent event) throws Exception {
        PushRegistrar.unregister();
        // 登录的消息，需要注册推送
        PushRegistrar.register();

        ConfigManager
            .INSTANCE
            .requestContentConfig(StartupStep.LOGIN_IN)
            .subscribe(this::onContentConfigLoaded, this::onContentConfigFailed);

        if (UserManager
            .INSTANCE
            .isLoggedIn()) {
            PushCache.INSTANCE.loadShowTimes();
        }
        // 缓存 tag 表
        HashtagCache.INSTANCE.loadInBackground();

        // 已有推送 token 时同步推送信息
        if (!TextUtils.isEmpty(AppPreferences2.INSTANCE.getMiPushToken2())) {
            PushRegistrar.sync();
            PushRegistrar.uploadTags();
        }

        RewardTaskManager
            .INSTANCE
            .postRegisterSelfEvent();

        // Latency is fetched after the reward event is posted.
        LatencyRepository.getInstance().fetchLatency();
    }

    private void onContentConfigLoaded(ContentConfigBean contentConfigBean) throws Exception {
        ChatManager.initChat(getContext());
    }

    /**
     * Chat is initialized on failure too, so a failed config request does not keep chat from
     * starting.
     */
    private void onContentConfigFailed(Throwable throwable) throws Exception {
        // 防止 请求 contentConfig 失败
        ChatManager.initChat(getContext());
    }

    /**
     * init comes before startMonitoring, inside the "initPerformance" trace section.
     */
    private void initPerformance() {
        SectionTrace.INSTANCE.beginSection("initPerformance");
        PerformanceMonitor
            .getInstance()
            .init(getContext());
        PerformanceMonitor
            .getInstance()
            .startMonitoring();
        SectionTrace.INSTANCE.endSection();
    }

    /**
     * One PlayerReceiver instance is registered on the context six times, one filter per action,
     * so that single object receives all six broadcasts.
     */
    private void registerPlayReceiver() {
        PlayerReceiver playReceiver = new PlayerReceiver();
        getContext().registerReceiver(playReceiver, new IntentFilter("com.desiapp.android.desi.action.play"));
        getContext().registerReceiver(playReceiver, new IntentFilter("com.desiapp.android.desi.action.pause"));
        getContext().registerReceiver(playReceiver, new IntentFilter("com.desiapp.android.desi.action.close"));
        getContext().registerReceiver(playReceiver, new IntentFilter("com.desiapp.android.desi.action.next"));
        getContext().registerReceiver(playReceiver, new IntentFilter("com.desiapp.android.desi.action.prev"));
        getContext().registerReceiver(playReceiver, new IntentFilter("com.desiapp.android.desi.action.activity"));
    }

    private void initNoop() {
    }

    /**
     * Runs MigrationRunner's migrations synchronously during main-process start-up.
     */
    private void initCharacter() {
        new MigrationRunner().runMigrations();
    }

    /**
     * When the stored count is below 1 the setNeverUsedRongChat flag is set to true; the count is
     * then stored plus one. E.g. 0 sets the flag and stores 1, while 5 stores 6 and leaves the
     * flag alone.
     */
    private void updateLaunchCount() {
        long m = AppPreferences2.INSTANCE.getStartAppCount2();
        if (m < 1) {
            AppPreferences2.INSTANCE.setNeverUsedRongChat(true);
        }
        AppPreferences2.INSTANCE.setStartAppCount(++m);
    }

    /**
     * From API 28 WebView needs a distinct data directory per process, so each process gets its
     * own suffix: "main" for the main process, the part after ":" for a name like "pkg:uploader",
     * giving "uploader", or the whole name when it has no ":".
     */
    private void configWebView() {
        if (Build.VERSION.SDK_INT >= 28) {
            SectionTrace.INSTANCE.beginSection("configWebView");
            String suffix = null;
            if (isMainProcess) {
                suffix = "main";
            } else {
                String name = Application.getProcessName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.contains(":")) {
                        // A name like "pkg:" splits into a single element, so index 1 throws; the
                        // error is logged and suffix stays null.
                        try {
                            suffix = name.split(":")[1];
                        } catch (Exception e) {
                            AppLog.error("split processName error", e);
                        }
                    } else {
                        suffix = name;
                    }
                }
            }
            // An empty or null suffix leaves the default directory and posts an
            // IllegalStateException to CrashReport instead of calling setDataDirectorySuffix.
            if (!TextUtils.isEmpty(suffix)) {
                try {
                    WebView.setDataDirectorySuffix(suffix);
                } catch (Exception e) {
                    AppLog.error("setDataDirectorySuffix error", e);
                    CrashReport.postCatchedException(e);
                }
            } else {
                CrashReport.postCatchedException(new IllegalStateException("suffix is null"));
            }
            SectionTrace.INSTANCE.endSection();
        }
    }

    /**
     * The session_start event carries the timestamp plus total memory, CPU count and max CPU
     * frequency from DeviceUtils2; trackEvent gets null for its other three arguments.
     */
    public void onSessionStart(long ts) {
        Map<String, Object> params = new HashMap<>();
        params.put("start_timestamp", ts);
        params.put("mem", DeviceUtils2.getTotalMemory());
        params.put("cores", DeviceUtils2.getCpuCount());
        params.put("tfreq", DeviceUtils2.getMaxCpuFreq());
        EventLogger
            .getInstance()
            .trackEvent(null, "session_start", null, null, params);
    }

    /**
     * duration is end minus start, e.g. 5000 and 8000 give 3000.
     */
    public void onSessionEnd(long ts, long ts2) {
        Map<String, Object> params = new HashMap<>();
        params.put("start_timestamp", ts);
        params.put("end_timestamp", ts2);
        params.put("duration", ts2 - ts);
        EventLogger
            .getInstance()
            .trackEvent(null, "session_end", null, null, params);
    }

    /**
     * Used only to label failed start-up steps; the step name becomes the message and the original
     * failure the cause.
     */
    static class ApplicationInitException extends Exception {
        public ApplicationInitException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * 不在列表中的页面成为 Task root 时，重新打开启动页或首页
     */
    private void registerTaskRootRedirect() {
        // 此处需要要区分2种情况，因为用户直接点击Launcher的进来的，和主动从后台切换到的并不一样
        BaseActivity2.setActivityCallback(new BaseActivity2.ActivityCallback() {
            // When an activity whose class is not in the list is created as the root of its task,
            // the user is sent to SplashActivity if logged out or MainActivity if logged in; e.g.
            // PlayDetailActivity created as task root starts MainActivity for a logged-in user.
            @Override
            public void onActivityCreated(BaseActivity2 activity) {
                String[] mainClass = {MainActivity.class.getName(), NuxGuideContactsActivity.class.getName(), NuxGuideFriendsActivity.class.getName(),
                    LoginPageActivity.class.getName(), RecorderBridge.getRecordActivityClassName(), KtvRoomRouter.getPartyActivityClassName(), RouteJumpActivity.class.getName(),
                    SettingsActivity.class.getName(), NuxLanguageActivity.class.getName(), CheckAgeActivity.class.getName(), ParentalConsentActivity.class.getName(),
                    ParentalPurchaseActivity.class.getName()};
                try {
                    String activityName = activity.getClass().getName();
                    boolean flag = true;
                    for (String name : mainClass) {
                        // Full class names are compared case-insensitively; the recorder and party
                        // activity names are looked up through RecorderBridge and KtvRoomRouter on
                        // every callback.
                        if (activityName.equalsIgnoreCase(name)) {
                            flag = false;
                            break;
                        }
                    }

                    if (flag && activity.isTaskRoot()) {
                        Intent intent = new Intent();
                        if (!UserManager.INSTANCE.isLoggedIn()) {
                            intent.setClass(activity, SplashActivity.class);
                        } else {
                            intent.setClass(activity, MainActivity.class);
                        }
                        // The intent has no flags, so the target starts on top of the current
                        // activity, which this code does not finish.
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same check on resume with a longer list that also exempts PlayDetailActivity and
            // ContentActivity, so those two are redirected when created as task root but not when
            // resumed as one.
            @Override
            public void onActivityResumed(BaseActivity2 activity) {
                String[] mainClass = {MainActivity.class.getName(), NuxGuideContactsActivity.class.getName(), NuxGuideFriendsActivity.class.getName(),
                    LoginPageActivity.class.getName(), RecorderBridge.getRecordActivityClassName(), KtvRoomRouter.getPartyActivityClassName(), PlayDetailActivity.class.getName(),
                    ContentActivity.class.getName(), RouteJumpActivity.class.getName(), SettingsActivity.class.getName(), NuxLanguageActivity.class.getName(),
                    CheckAgeActivity.class.getName(),
                    ParentalConsentActivity.class.getName(), ParentalPurchaseActivity.class.getName()};
                try {
                    String activityName = activity.getClass().getName();
                    boolean flag = true;
                    for (String name : mainClass) {
                        if (activityName.equalsIgnoreCase(name)) {
                            flag = false;
                            break;
                        }
                    }

                    if (flag && activity.isTaskRoot()) {
                        Intent intent = new Intent();
                        if (!UserManager.INSTANCE.isLoggedIn()) {
                            intent.setClass(activity, SplashActivity.class);
                        } else {
                            intent.setClass(activity, MainActivity.class);
                        }
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers the app and user route handlers with ModuleRouter; in the main process it also
     * registers the six service interfaces with ServiceManager and loads the "ktvlib" and
     * "livelib" plugins by name.
     */
    private void initModules() {
        SectionTrace.INSTANCE.beginSection("initModule");
        //路由
        ModuleRouter.INSTANCE.register(new AppRouteHandler());
        ModuleRouter.INSTANCE.register(new UserRouteHandler());

        if (isMainProcess) {
            ServiceProvider.ServiceManager.register(IChatService.class);
            ServiceProvider.ServiceManager.register(IRecorderService.class);
            ServiceProvider.ServiceManager.register(ICaptureService.class);
            ServiceProvider.ServiceManager.register(IVocalService.class);
            ServiceProvider.ServiceManager.register(IVocalChallengeService.class);
            ServiceProvider.ServiceManager.register(IFamilyService.class);

            ProviderManager.INSTANCE.loadPlugin("ktvlib");
            ProviderManager.INSTANCE.loadPlugin("livelib");
        }
        SectionTrace.INSTANCE.endSection();
    }

}
