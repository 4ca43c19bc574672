/*
 * Initializes the app process and tracks activity lifecycles so shared media playback is paused or
 * stopped when no playback-related screen is left. onCreate sets configuration, builds the
 * dependency component in initComponent (which also registers this object for lifecycle callbacks)
 * and queues startup tasks on LaunchManager. The lifecycle callbacks keep static counters that
 * isForeground reads. Each destroyed activity triggers updatePlayback, which checks
 * LaunchManager's activity list against the two static class lists and the vocal service. The
 * component also backs getAppContext, which returns null until onCreate has built it.
 */
package com.lorrenia.quasato;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.quasato.lorrenia.capturelib.capture.ui.CaptureActivity;
import com.quasato.lorrenia.capturelib.pickbgm.PickBgmActivity;
import com.quasato.lorrenia.capturelib.pickbgm.ui.BgmSearchActivity;
import com.quasato.lorrenia.capturelib.recordingtrimmer.TrimmerRecordingActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.common.event.UiModeChangeEvent;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.launch.LaunchCallback;
import com.lorrenia.framework.launch.LaunchManager;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.quasato.bean.StartActByAppContextEvent;
import com.lorrenia.quasato.common.state.ApplicationLoader;
import com.lorrenia.quasato.common.state.BackgroundInitTask;
import com.lorrenia.quasato.common.state.LateInitTask;
import com.lorrenia.quasato.detail.ContentActivity;
import com.lorrenia.quasato.detail.ExhibitActivity;
import com.lorrenia.quasato.detail.StandVideoActivity;
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity;
import com.lorrenia.quasato.player.PlayerHolder;
import com.lorrenia.quasato.playdetail.CollabListActivity;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.publish.SaveLocalPostActivity;
import com.lorrenia.quasato.util.MemoryCacheUtils;
import com.lorrenia.quasato.vocalinterface.VocalServiceFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

public class QuasaToApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Assigned only in initComponent, so it stays null before onCreate and in any process where
     * onCreate returns early; getAppContext then returns null.
     */
    private static AppComponent appComponent;
    /**
     * Activity classes that updatePlayback treats as playback screens; getContentActivities hands
     * out this same mutable list object.
     */
    private static List<Class<? extends Activity>> contentActivities;
    /**
     * Compared with resumedCount in isForeground; counts every pause of any activity since
     * callbacks were registered.
     */
    private static int pausedCount;
    private static List<Class<? extends Activity>> playDetailActivities;
    private static int resumedCount;
    /**
     * Counts every activity start since registration; stoppedCount counts every stop.
     */
    private static int startedCount;
    private static int stoppedCount;
    /**
     * Created-minus-destroyed activity count; onActivityDestroyed treats zero or below as the app
     * exiting.
     */
    private int activeActivityCount;
    /**
     * Built once in the constructor so the same Runnable instance can be run now and scheduled
     * again after a delay in onActivityDestroyed.
     */
    private Runnable checkPlayerTask;

    static {
        // updatePlayback only tests membership by exact Class equality, so the order of entries
        // doesn't matter and subclasses of these activities don't match.
        ArrayList arrayList = new ArrayList();
        playDetailActivities = arrayList;
        arrayList.add(PlayDetailActivity.class);
        playDetailActivities.add(CollabListActivity.class);
        playDetailActivities.add(ExhibitActivity.class);
        playDetailActivities.add(SaveLocalPostActivity.class);
        ArrayList arrayList2 = new ArrayList();
        contentActivities = arrayList2;
        arrayList2.add(ContentActivity.class);
        contentActivities.add(StandVideoActivity.class);
        contentActivities.add(ProfileActivity.class);
        contentActivities.add(PickBgmActivity.class);
        contentActivities.add(CaptureActivity.class);
        contentActivities.add(TrimmerRecordingActivity.class);
        contentActivities.add(BgmSearchActivity.class);
        // A class with the same simple name from another package; it needs its own entry because
        // matching is by Class.
        contentActivities.add(com.lorrenia.quasato.newdetail.ContentActivity.class);
        contentActivities.add(MixRecordActivity.class);
    }

    public QuasaToApplication() {
        this.checkPlayerTask = new Runnable() {
            @Override
            public final void run() {
                QuasaToApplication.this.checkPlayerState();
            }
        };
    }

    /**
     * The deferred re-check passes false, so it stops the player rather than pausing it when no
     * playback screen is alive.
     */
    private void checkPlayerState() {
        updatePlayback(false);
    }

    public static List<Class<? extends Activity>> getContentActivities() {
        return contentActivities;
    }

    public static List<Class<? extends Activity>> getPlayActivities() {
        return playDetailActivities;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files here, before onCreate, so that later code can load
        // classes from them.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The component may not exist yet (for example in the dex-loading process), so the
        // localized context is skipped, but the UI-mode event is still forwarded.
        if (getAppContext() != null) {
            DeviceUtils3.createLocalizedContext(getAppContext());
        }
        UiModeChangeEvent.Companion.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The dex loading process needs no app initialization
        if (Build.VERSION.SDK_INT < 21 && isLoadDexProcess(this)) {
            return;
        }
        // Configuration is set before the component is built and before any launch task is added.
        AppConfig.INSTANCE.init("desi", false, "7.7.9");
        initComponent();
        LaunchManager.getInstance().init(this);
        LaunchManager.getInstance().addTask(new ApplicationLoader());
        LaunchManager.getInstance().addTask(new LateInitTask());
        LaunchManager.getInstance().addTask(new com.lorrenia.quasato.common.state.CoreInitTask());
        LaunchManager.getInstance().addTask(new BackgroundInitTask());
        // Failures are logged and, only when a Throwable is present, sent to the crash reporter;
        // completion triggers nothing.
        LaunchManager.getInstance().start(0, new LaunchCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                AppLog.error("ApplicationLoader Error", e);
                if (e != null) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    private void initComponent() {
        long time = System.currentTimeMillis();
        // The module wraps the application context, which getAppContext later returns through this
        // component.
        appComponent = AppComponentImpl.builder().appModule(new AppModule(getApplicationContext())).build();
        // Lifecycle counting starts here, so activities are tracked only in processes that get
        // past the early return in onCreate.
        registerActivityLifecycleCallbacks(this);
        // The logged time covers building the component and registering the callbacks.
        LogUtils.d("java_bing", "application onCreate cost time:" + (System.currentTimeMillis() - time));
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static Context getAppContext() {
        AppComponent component = appComponent;
        if (component != null) {
            return component.getContext();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Counts creations; onActivityDestroyed makes the matching decrement.
        activeActivityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        int started = startedCount;
        int stopped = stoppedCount;
        startedCount = started + 1;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        int started = startedCount;
        int stopped = stoppedCount;
    }

    /**
     * True while resumes outnumber pauses. For example, 3 resumes and 2 pauses give true; after
     * the matching pause both are 3 and it returns false.
     */
    public static boolean isForeground() {
        return resumedCount > pausedCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The decrement comes first, so the exit notice fires when the last created activity is
        // destroyed (for example, the count goes from 1 to 0).
        activeActivityCount--;
        if (activeActivityCount <= 0) {
            LogUtils.trace("Appliction exit");
            LaunchManager.getInstance().notifyState(3);
        }
        // The immediate pass pauses the player if no playback screen is alive. checkPlayerTask
        // then runs now and again after 4000 ms, stopping the player if it still finds none, so a
        // playback screen opened in the meantime keeps playback going.
        updatePlayback(true);
        TaskExecutor.executeNow(this.checkPlayerTask);
        TaskExecutor.executeDelayed(this.checkPlayerTask, 4000L);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Four independent caches are cleared: the data cache, the cache manager, the memory cache
        // and the proxy manager's state.
        DataCache.getInstance().clearAll();
        CacheManager.getInstance().clear();
        MemoryCacheUtils.clearMemory();
        com.quavarex.anonymousproxy.AnonymousProxyManager.clear();
    }

    /**
     * A null process name, meaning the lookup failed, counts as not being the ":loaddex" process.
     */
    private boolean isLoadDexProcess(Context context) {
        String currentProcessName = getCurrentProcessName(context);
        return currentProcessName != null && currentProcessName.contains(":loaddex");
    }

    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            // "activity" is Context.ACTIVITY_SERVICE. The current process is found by matching its
            // pid in the running-process list. The method returns null for a missing list, no
            // match or any exception.
            List<ActivityManager.RunningAppProcessInfo> pis = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            if (pis == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : pis) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public void saveDexDigest(Context context) {
        // Writes to a preferences file named after versionCode, opened with mode 4
        // (MODE_MULTI_PROCESS), and commits synchronously. If the package lookup fails,
        // versionCode is 0, so the file is named "0".
        context.getSharedPreferences(String.valueOf(getPackageInfo(context).versionCode), 4).edit().putString("dex2-SHA1-Digest", readDexDigest(context)).commit();
    }

    // SHA1 digest of classes2.dex taken from the APK manifest
    private String readDexDigest(Context context) {
        // Opens the installed APK as a jar so its manifest's per-entry attributes can be read.
        String sourceDir = context.getApplicationInfo().sourceDir;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(sourceDir);
            // A missing manifest or missing entry throws a NullPointerException, which the catch
            // below turns into a null return.
            return jarFile.getManifest().getEntries().get("classes2.dex").getValue("SHA1-Digest");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The close always runs, and any failure in it is ignored so it cannot replace the
            // returned value.
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error("", e);
            // On lookup failure this returns an empty PackageInfo rather than null, so callers
            // reading fields such as versionCode get default values.
            return new PackageInfo();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // This overload emits the event after starting the activity; the other three overloads
        // emit it before.
        super.startActivity(intent);
        CacheManager.getInstance().emit(new StartActByAppContextEvent());
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        CacheManager.getInstance().emit(new StartActByAppContextEvent());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        CacheManager.getInstance().emit(new StartActByAppContextEvent());
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        CacheManager.getInstance().emit(new StartActByAppContextEvent());
        super.startActivities(intents, options);
    }

    // Pauses or stops the player unless a playback-related activity is still alive
    private void updatePlayback(boolean finished) {
        // Walks from the last tracked activity to the first and stops at the first live one whose
        // class is in either list or that the vocal service reports running. Cleared references
        // and finishing or destroyed activities are skipped.
        boolean playActivityResumed = false;
        List<WeakReference<Activity>> list = LaunchManager.getInstance().getActivities();
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                playActivityResumed = playDetailActivities.contains(activity.getClass()) || contentActivities.contains(activity.getClass()) || VocalServiceFacade.isActivityRunning(activity.getClass());
                if (playActivityResumed) {
                    break;
                }
            }
        }
        if (!playActivityResumed) {
            // finished is true on the immediate pass from onActivityDestroyed, which pauses; the
            // deferred checkPlayerTask passes false, which stops.
            if (finished) {
                PlayerHolder.getPlayer().pause();
            } else {
                PlayerHolder.getPlayer().stop();
            }
        }
    }
}
