/*
 * Runs a repeating tick on the thread that builds it. scheduleUpdate posts a what-1 message
 * delayed by delayMillis (70 ms by default), and handleMessage calls the listener with the long
 * that message carried, then posts the same value again. The loop goes on until cancel removes the
 * pending message, and that includes a cancel made from inside onUpdate.
 */
package com.lorrenia.quasato.general.recorder;

import android.os.Handler;
import android.os.Message;

public class ProgressTimer implements Handler.Callback {
    private ProgressCallback listener;
    private Handler handler;
    private int delayMillis;
    private boolean cancelled;

    public ProgressTimer() {
        this(70);
    }

    public ProgressTimer(int delayMills) {
        this.delayMillis = delayMills;
        // The Handler is bound to the Looper of the constructing thread, so every onUpdate runs
        // there.
        this.handler = new Handler(this);
    }

    public interface ProgressCallback {
        void onUpdate(Long timeMills);
    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    public void scheduleUpdate(long mills) {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = mills;
        handler.sendMessageDelayed(message, delayMillis);
    }

    public void cancel() {
        handler.removeMessages(1);
        cancelled = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // Cleared before the callback, so only a cancel made during onUpdate stops this tick
            // from rescheduling.
            cancelled = false;
            if (listener != null) {
                long interval = 0;
                if (msg.obj != null) {
                    interval = (Long) msg.obj;
                }
                listener.onUpdate(interval);

            }
            if (cancelled) {
                return true;
            }
            // Drops any other queued tick, so each handled message leaves at most one follow-up
            // pending.
            handler.removeMessages(1);
            long mills = 0;
            if (msg.obj != null) {
                mills = (Long) msg.obj;
            }
            scheduleUpdate(mills);
        }
        return true;
    }
}
