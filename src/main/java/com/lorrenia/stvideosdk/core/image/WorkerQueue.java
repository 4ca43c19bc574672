/*
 * Runs posted tasks one at a time on a single background HandlerThread that start launches; tasks
 * posted before start are dropped, and quit stops the thread.
 */
package com.lorrenia.stvideosdk.core.image;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerQueue {

    private static final String TAG = WorkerQueue.class.getSimpleName();

    private final HandlerThread thread = new HandlerThread(TAG);
    private Handler handler;


    public void start() {
        // handler doubles as the started flag, so repeated start calls do nothing; quit leaves it
        // set, so the queue cannot be started again.
        if (handler == null) {
            thread.start();
            //创建一个Handler，将它绑定到HandlerThread的Looper上
            handler = new Handler(thread.getLooper());
        }
    }


    /**
     * 在异步线程中执行一项任务
     */
    public void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }


    public void quit() {
        try {
            // quit discards any tasks still waiting in the queue.
            thread.quit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
