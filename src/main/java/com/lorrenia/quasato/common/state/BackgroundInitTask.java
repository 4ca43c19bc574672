/*
 * Runs the second-priority startup step by splitting it in two: the bulk of the post-launch work
 * goes to a worker through TaskExecutor, while the main-thread half only logs and calls finish.
 * The worker half runs connection tests, share data, payment restore, the lock-screen service, the
 * CDN refresh, upload and push setup, the version check and the install referrer. Since finish is
 * reached only from the main-thread post, completion is reported without waiting for the worker.
 * Several steps are deferred again through main-looper postDelayed calls.
 */
package com.lorrenia.quasato.common.state;

import android.os.Handler;
import android.os.Looper;

import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.startup.StartupTask;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.MainThreadUtils;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.network.multicdn.CdnSpeedTester;
import com.lorrenia.quasato.general.network.ping.PingTester;
import com.lorrenia.quasato.growth.InstallReferrerHelper;
import com.lorrenia.quasato.locker.int_.ScreenStateObservable;
import com.lorrenia.quasato.publish.notification.UploadNotificationManager;
import com.lorrenia.quasato.publish.upload.AutoUploadManager;
import com.lorrenia.quasato.push.PushRegistrar;
import com.lorrenia.quasato.push.PushManager2;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.task.helper.ChatTaskHelper;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.util.network.NetworkTestHelper;
import com.lorrenia.quasato.googlepay.RechargeVipManager;
import com.lorrenia.quasato.purchase.pay.google.GooglePayProcessor;

import java.util.Observable;

public class BackgroundInitTask extends StartupTask {
    private static final String TAG = BackgroundInitTask.class.getSimpleName();

    @Override
    protected void execute() {
        // The two halves are dispatched independently and nothing orders them, so finish may run
        // before or after the worker starts.
        TaskExecutor.execute(this::executeOnWorkerThread);
        MainThreadUtils.runOnMainThread(this::executeOnMainThread);
    }

    private void executeOnMainThread() {
        LogUtils.warn(TAG, "executeInMainThread");
        finish();
    }

    private void executeOnWorkerThread() {
        // The enabled flag is checked only on the worker side, so a disabled task still finishes
        // through the main-thread path but skips every background step.
        if (!enabled) {
            return;
        }

        LogUtils.warn(TAG, "executeInWorkerThread");
        testConnection();
        ShareManager.INSTANCE.loadShareData();
        initPayment();

        // The lock-screen service is started with the other background work; it decides itself whether to show.
        QuasaToApplication.getAppComponent().getLockerManager().startLockScreenService();
        refreshMultiCdn();

        UploadNotificationManager.INSTANCE.registerListener();
        AutoUploadManager.INSTANCE.start();
        // Posted to the main handler 5000 ms later, so the push timer refresh runs on the main
        // thread after this method has returned.
        MainThreadUtils.getMainHandler().postDelayed(PushManager2.INSTANCE::refreshPushTimers, 5000);
        // The observer is added each time this method runs; its arguments are ignored and every
        // notification is forwarded as a screen-on event.
        ScreenStateObservable.INSTANCE.addObserver(BackgroundInitTask::onLockerChanged);
        ChatTaskHelper.Companion.register();
        checkVersionChange();
        InstallReferrerHelper.INSTANCE.requestInstallReferrer();
    }

    private static void onLockerChanged(Observable o, Object arg) {
        PushManager2.INSTANCE.onScreenOn();
    }

    /**
     * Both checks are posted to a main-looper Handler, so they run on the main thread although
     * this is called from the worker: the connection test after 120000 ms (2 minutes), the CDN
     * ping after the random whole-minute delay.
     */
    private void testConnection() {
        AppLog.info("start do conn test");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(BackgroundInitTask::runConnTest, 120000);
        // random delay of 3 to 7 whole minutes
        long delay = (long) (Math.random() * 5.0 + 3.0);
        // Minutes are converted to milliseconds; for example a draw of 0.9 gives (long) 7.5 = 7,
        // and 7 * 1000 * 60 = 420000 ms.
        handler.postDelayed(BackgroundInitTask::refreshCdnConfig, delay * 1000 * 60);
    }

    private static void runConnTest() {
        AppLog.info("do conn test");
        NetworkTestHelper networkTestHelper = new NetworkTestHelper();
        networkTestHelper.startTests();
    }

    private static void refreshCdnConfig() {
        PingTester.INSTANCE.startIfDue(false);
    }

    private void initPayment() {
        // A new manager and processor are built on each call and neither is stored, so only the
        // effects of init and restorePurchases remain.
        new RechargeVipManager().init(false, true);
        new GooglePayProcessor(App.INSTANCE.getApplicationContext())
                .restorePurchases();
    }

    private void refreshMultiCdn() {
        boolean isLogin = UserManager.INSTANCE.isLoggedIn();
        // The CDN speed refresh is skipped entirely for logged-out users.
        if (isLogin) {
            CdnSpeedTester.INSTANCE.refresh(false);
        }
    }

    private void checkVersionChange() {
        int currentVersionCode = DeviceUtils2.getVersionCode();
        // When the installed version code differs from the stored value, the current code is saved
        // and push tags are uploaded; an equal code makes this a no-op.
        if (currentVersionCode != AppPreferences2.INSTANCE.getAppVersionCode2()) {
            AppPreferences2.INSTANCE.setAppVersionCode(currentVersionCode);
            PushRegistrar.uploadTags();
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
