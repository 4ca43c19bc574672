/*
 * Tracks whether the app as a whole is in the foreground by listening to every activity's resume
 * and pause, and tells registered listeners when it enters or leaves. A pause does not end the
 * foreground at once: it schedules a check one second later. A resume in between either cancels
 * that check or makes it find isPaused false, so moving between activities fires nothing. install
 * registers the single instance with the Application and must run before getInstance.
 */
package com.lorrenia.quasato.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.locker.ui.LockScreenActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ForegroundTracker.class.getName();
    /**
     * Matched by exact class name; these activities only update isPaused and neither start nor end
     * a foreground session.
     */
    public static final String[] ignoredActivities = new String[] { LockScreenActivity.class.getName() };

    private static ForegroundTracker instance;

    public static ForegroundTracker install(Application application) {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    public interface ForegroundListener {
        void onForeground(long time);

        void onBackground(long startTime, long endTime);
    }

    private boolean inForeground = false, isPaused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the tracker, so
     * install must run on a thread that has one; the delayed background check runs there too.
     */
    private Handler handler = new Handler();
    /**
     * Copy-on-write so listeners can be added or removed while a dispatch loop is iterating.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private Runnable pendingBackground;
    private long foregroundStartTime;
    private String currentScreen;

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                "Foreground is not initialised - invoke "
                    + "at least once with parameterised init/get");
        }
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public String getCurrentScreen() {
        // Returns "other" before the first resume, the page name while in the foreground and
        // "background" after the delayed check fires.
        return !TextUtils.isEmpty(currentScreen) ? currentScreen : "other";
    }

    private boolean isIgnoredActivity(Activity activity) {
        for (String clazz : ignoredActivities) {
            if (activity.getClass().getName().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cleared even for ignored activities, so a pending background check sees the app as
        // active and does nothing.
        isPaused = false;
        if (isIgnoredActivity(activity)) return;
        boolean wasBackground = !inForeground;
        inForeground = true;
        // Cancels the check scheduled by the previous activity's pause, so switching activities
        // does not end the session.
        if (pendingBackground != null) {
            handler.removeCallbacks(pendingBackground);
        }
        if (activity instanceof LogRecordSource) {
            currentScreen = ((LogRecordSource) activity).getPage();
            if (TextUtils.isEmpty(currentScreen)) {
                currentScreen = "other";
            }
        } else {
            currentScreen = "other";
        }

        if (wasBackground) {
            foregroundStartTime = CommonUtils.getCurrentTimestamp();
            Log.i(TAG, "went foreground :" + currentScreen);
            for (ForegroundListener l : listeners) {
                // Each listener is isolated: an exception is logged and the remaining listeners
                // still run.
                try {
                    l.onForeground(foregroundStartTime);
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;
        if (isIgnoredActivity(activity)) return;
        if (pendingBackground != null) {
            handler.removeCallbacks(pendingBackground);
        }
        // Only the latest pause's check is kept: the previous one was just removed, and the field
        // now holds the new Runnable for the next resume to cancel.
        handler.postDelayed(pendingBackground = new Runnable() {
            @Override
            public void run() {
                // isPaused false means some activity, ignored ones included, resumed within the
                // second; inForeground false means no session is open, so nothing is reported.
                if (inForeground && isPaused) {
                    currentScreen = "background";
                    long endTime = CommonUtils.getCurrentTimestamp();
                    inForeground = false;
                    Log.i(TAG, "went background :" + currentScreen);
                    for (ForegroundListener l : listeners) {
                        try {
                            l.onBackground(foregroundStartTime, endTime);
                        } catch (Exception e) {
                            Log.e(TAG, "Listener threw exception!", e);
                        }
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, 1000);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
