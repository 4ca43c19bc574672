/*
 * Installs itself as the process-wide default uncaught exception handler and, before passing each
 * crash on to a CrashReportHandler that wraps the previous default, decides whether to wipe the
 * DataCache. Crash timestamps are kept in recentCrashes and mirrored to the "sequence_crash"
 * preference so they survive restarts: install loads them back, and uncaughtException either
 * clears everything on a repeat crash or saves the grown list. A separate "fast_crash" preference
 * marks a crash within ten seconds of class loading, and a second such crash also triggers the
 * wipe. Each wipe forces the upgrade check and logs an analytics event.
 */
package com.lorrenia.quasato.util;

import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.quasato.common.AppPreferences;

import java.util.ArrayList;

public class AutoCleanCrashHandler implements Thread.UncaughtExceptionHandler {

    private CrashReportHandler crashReportHandler;
    /**
     * Earlier crashes that each new crash is compared against; records loaded from preferences
     * carry only a timestamp, because saveRecentCrashes writes nothing else.
     */
    private ArrayList<CrashRecord> recentCrashes = new ArrayList<CrashRecord>();
    /**
     * Set when the class is loaded, and isFastCrash measures from this instant.
     */
    private static long appStartTime = System.currentTimeMillis();

    public void install(String versionName) {
        try {
            Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
            // If this object is already the default, the existing wrapper is kept, since wrapping
            // again would make the chain lead back to this handler.
            if (oldHandler != this) {
                crashReportHandler = new CrashReportHandler(oldHandler);
                crashReportHandler.setVersionName(versionName);
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        } catch (Exception e) {
            Log.e("AutoCleanCrashHandler", "Error while setting the default uncaught exception handler", e);
        }
        // Runs even when registration failed, restoring the persisted crash timestamps.
        loadRecentCrashes();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex == null) {
            return;
        }
        // Any exception in this block is swallowed so that the crash still reaches
        // crashReportHandler below.
        try {
            CrashRecord crashRecord = CrashRecord.of(ex);
            String fastCrash = AppPreferences.getInstance().getStringValue("fast_crash");
            // Example: with the class loaded at t=0, a crash at t=4000 ms counts as fast; the
            // first fast crash only stores its description, and the next fast crash, while the
            // marker is non-empty, clears caches, resets the marker and reports the stored
            // description.
            if (crashRecord.isFastCrash()) {
                if (TextUtils.isEmpty(fastCrash)) {
                    // 第一次闪退
                    AppPreferences.getInstance().saveString("fast_crash", crashRecord.toString());
                } else {
                    // 连续闪退清理缓存
                    LogUtils.verbose("isFastCrash free RxCache!!!");
                    DataCache.getInstance().clearAll();
                    AppPreferences.getInstance().saveString("fast_crash", "");
                    AppPreferences2.INSTANCE.setCheckUpgradeForceable(true);
                    reportCrashEvent("fastCrashInfo", "fastCrashInfo", fastCrash);
                }
            }
            // isRepeatedCrash adds this record to the list only when no match was found.
            if (crashRecord.isRepeatedCrash(recentCrashes)) {
                LogUtils.verbose("isFrequentlyCrash free RxCache!!!");
                // 频繁闪退，清理缓存
                String sequenceCrash = AppPreferences.getInstance().getStringValue("sequence_crash");
                DataCache.getInstance().clearAll();
                AppPreferences.getInstance().saveString("sequence_crash", "");
                AppPreferences2.INSTANCE.setCheckUpgradeForceable(true);
                reportCrashEvent("frequentlyCrashInfo", "faequentlyCrashInfo", sequenceCrash);
            } else {
                // Only non-repeated crashes reach this point, after isRepeatedCrash has appended
                // this record, so the saved list includes it.
                saveRecentCrashes();
            }
        } catch (Exception e) {
        }
        // Null when install did not create a wrapper, in which case the crash goes no further than
        // this method.
        if (crashReportHandler != null) {
            crashReportHandler.uncaughtException(thread, ex);
        }
    }

    private void reportCrashEvent(String eventName, String key, String value) {
        androidx.collection.ArrayMap<String, Object> eventParams = new androidx.collection.ArrayMap<>(2);
        eventParams.put(key, value);
        EventLogger.getInstance().logEvent(eventName, null, null, eventParams);
        try {
            // Blocks the crashing thread for one second after the event is logged and before the
            // crash is forwarded.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void saveRecentCrashes() {
        // An empty list leaves the stored value untouched.
        if (recentCrashes != null && recentCrashes.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append('[');
            for (CrashRecord crashRecord : recentCrashes) {
                // The length exceeds 1 once anything follows the opening bracket, so commas go
                // only between entries; two records give [{"timestamp":1000},{"timestamp":15000}].
                if (stringBuilder.length() > 1) {
                    stringBuilder.append(',');
                }
                stringBuilder.append("{\"timestamp\":").append(crashRecord.timestamp).append('}');
            }
            stringBuilder.append(']');
            AppPreferences.getInstance().saveString("sequence_crash", stringBuilder.toString());
        }
    }

    private void loadRecentCrashes() {
        String crashRecord = AppPreferences.getInstance().getStringValue("sequence_crash");
        // An empty preference keeps the current in-memory list; otherwise the list is replaced by
        // the parsed records.
        if (!TextUtils.isEmpty(crashRecord)) {
            recentCrashes.clear();
            recentCrashes.addAll(JsonUtils.fromJsonList(crashRecord, CrashRecord.class));
        }
    }

    static class CrashRecord {
        Throwable throwable;
        long timestamp;

        static CrashRecord of(Throwable ex) {
            return new CrashRecord(ex);
        }

        private CrashRecord(Throwable ex) {
            this.throwable = ex;
            timestamp = System.currentTimeMillis();
        }

        /**
         * Compares against every stored record, not only the latest, so any earlier crash within
         * 20 s counts as a repeat.
         */
        boolean isRepeatedCrash(ArrayList<CrashRecord> list) {
            if (list != null) {
                for (CrashRecord crashRecord : list) {
                    if (crashRecord.isCloseTo(this)) {
                        return true;
                    }
                }
                list.add(this);
            }
            return false;
        }

        /**
         * Uses the absolute difference, so which record is newer does not matter; a null record is
         * never close.
         */
        boolean isCloseTo(CrashRecord exception) {
            if (exception == null) {
                return false;
            }
            // 20s设置超过认为不是短时间crash
            return Math.abs(exception.timestamp - timestamp) < 20 * 1000;
        }

        boolean isFastCrash() {
            return Math.abs(timestamp - appStartTime) < 10 * 1000;
        }

        @Override
        public String toString() {
            // Called on the freshly created record at the first fast crash, whose throwable is
            // set.
            return "crash" + ":" + throwable.getMessage() + ", " + "time" + ":" + timestamp;
        }
    }
}
