package com.lorrenia.framework.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class MainThreadUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadUtils() {
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }
}
