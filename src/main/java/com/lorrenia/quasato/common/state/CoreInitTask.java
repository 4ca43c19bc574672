/*
 * Runs the priority-1 startup step synchronously on whichever thread calls execute. It reports the
 * launch to AppsFlyer, fetches latency for logged-in users and passes two factory classes to c.f.
 * It then syncs A/B tests and remote config, applies the dynamic-link and Firebase Performance
 * flags, initializes ads and calls finish. A disabled task calls finish at once, and finish
 * disposes the held Disposable when one is set.
 */
package com.lorrenia.quasato.common.state;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.perf.FirebasePerformance;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.framework.startup.StartupTask;
import com.lorrenia.quasato.AdHelper;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.abtest.ABTestManager;
import com.lorrenia.quasato.general.latency.LatencyRepository;
import com.lorrenia.quasato.user.UserManager;

public class CoreInitTask extends StartupTask {
    private io.reactivex.disposables.Disposable disposable;

    @Override
    protected void execute() {
        if (!enabled) {
            finish();
            return;
        }
        AppsFlyerLib.getInstance().trackAppLaunch(getContext(), getContext().getString(R.string.appsflyer_dev_key));
        if (UserManager.INSTANCE.isLoggedIn()) {
            LatencyRepository.getInstance().fetchLatency();
        }
        com.quavarex.lego.c.f(com.quavarex.lego.factory.d.class);
        com.quavarex.lego.c.f(com.quavarex.lego.factory.LegoFactory.class);

        ABTestManager.INSTANCE.syncIfNeeded();
        RemoteConfigManager.INSTANCE.fetchConfig();
        initDynamicLinks();
        AdHelper.INSTANCE.initialize(getContext());
        finish();
    }

    private void checkPerfEnabled() {
        if (FirebasePerformance.getInstance() == null) {
            return;
        }
        // Collection is switched off only when the remote flag perf_disable is true; otherwise it
        // is explicitly enabled again.
        if (RemoteConfigManager.INSTANCE.getConfig().getBoolean("perf_disable")) {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
        } else {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
        }
    }

    private void initDynamicLinks() {
        try {
            // Any exception while reading or storing the flag is swallowed, so checkPerfEnabled
            // below still runs.
            AppPreferences2.INSTANCE.setEnableFirebaseDynamicLink(RemoteConfigManager.INSTANCE.getConfig().getBoolean("dynamic_link_enabled"));
        } catch (Exception e) {
        }
        checkPerfEnabled();
    }

    @Override
    protected void finish() {
        // The null check lets finish run when no Disposable was ever assigned.
        if (disposable != null) {
            disposable.dispose();
        }
        super.finish();
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
