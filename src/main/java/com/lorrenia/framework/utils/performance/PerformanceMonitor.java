/*
 * Lazily created singleton that forwards leak watching to the LeakWatcherBase in
 * PerformanceHolder.monitor, and during init enables it from a stored preference. init must run
 * before startMonitoring, which uses the saved application context.
 */
package com.lorrenia.framework.utils.performance;

import android.content.Context;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.framework.PerformanceHolder;

/**
 * performance tool
 */

public class PerformanceMonitor {

    private static PerformanceMonitor instance;

    private Context context;

    /**
     * Read once, when the single instance is constructed, so a later change to
     * PerformanceHolder.monitor is not seen.
     */
    private LeakWatcherBase delegate = PerformanceHolder.monitor;

    private PerformanceMonitor() {
    }

    public static PerformanceMonitor getInstance() {
        if (instance == null) {
            instance = new PerformanceMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // install runs before setEnabled, so the preference reaches a delegate whose install step
        // has already finished.
        delegate.install(context);
        delegate.setEnabled(AppPreferences2.INSTANCE.getLeakCanary());
    }

    public void watch(Object object) {
        delegate.watch(object);
    }

    public void setEnabled(boolean isEnabled) {
        delegate.setEnabled(isEnabled);
    }

    public void startMonitoring() {
        com.github.do_.do_.f.f(context, new ReportListener()).c();
    }

    class ReportListener extends com.github.do_.do_.c {

    }


}
