/*
 * Runs Runnables either on AsyncTask's shared executors or on one MainThreadExecutor kept for the
 * whole class. executeTask logs each submission at warn level before choosing a pool.
 */
package com.lorrenia.framework.utils.executors;

import android.os.AsyncTask;

import com.lorrenia.framework.utils.LogUtils;

public class TaskExecutor {
    private static final String TAG = TaskExecutor.class.getSimpleName();
    private static final MainThreadExecutor executor = new MainThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable r) {
        executeTask(r, false);
    }

    public static void executeTask(Runnable r, boolean isSerialExecutor) {
        LogUtils.warn(TAG, "execute task serial: " + isSerialExecutor);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order. THREAD_POOL_EXECUTOR, the
        // choice made by execute, may run them concurrently.
        if (isSerialExecutor) {
            AsyncTask.SERIAL_EXECUTOR.execute(r);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        }
    }


    public static void executeOnMainThread(Runnable r) {
        executor.execute(r);
    }


    /**
     * 延时执行
     */
    public static void executeDelayed(Runnable r, long delay) {
        executor.postDelayed(r, delay);
    }

    /**
     * cancel is called on the same executor that executeDelayed posts to, before r is executed.
     */
    public static void executeNow(Runnable r) {
        executor.cancel(r);
        executor.execute(r);
    }
}
