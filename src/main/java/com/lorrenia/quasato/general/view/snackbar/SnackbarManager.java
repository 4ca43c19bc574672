package com.lorrenia.quasato.general.view.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Manages {@link Snackbar}s to show one at a time. When a Snackbar is requested to be shown,
 * the current Snackbar will be dismissed, and the new one will be shown.
 */
class SnackbarManager {

    interface Callback {
        void onShown();
        void onDismissed(int event);
    }

    /**
     * Created lazily and never reset, so all snackbars share one slot for the current record and
     * one for the next.
     */
    private static SnackbarManager instance;

    static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    private final Object lock;
    private final Handler handler;

    private SnackbarRecord currentRecord;
    private SnackbarRecord nextRecord;

    private SnackbarManager() {
        lock = new Object();
        // Timeouts run on the main thread. The record is both the message object and the token
        // used to cancel it.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_TIMEOUT:
                        handleTimeout((SnackbarRecord) message.obj);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the specified transient bar.
     *
     * @param duration The duration to show the bar.
     * @param callback The callback of the snackbar.
     */
    public void show(int duration, Callback callback) {
        synchronized (lock) {
            // Re-showing the current bar only updates its duration and restarts the timer; onShown
            // is not called again. Only one record can wait, so a show from a third bar replaces
            // the waiting one without notifying it.
            if (isCurrent(callback)) {
                currentRecord.duration = duration;

                // If this is the Snackbar currently being shown, call re-schedule for the
                // new duration
                handler.removeCallbacksAndMessages(currentRecord);
                scheduleTimeout(currentRecord);
                return;
            } else if (isNext(callback)) {
                nextRecord.duration = duration;
            } else {
                // Otherwise, create a new record and set it as the next one to be displayed
                nextRecord = new SnackbarRecord(duration, callback);
            }

            // A live current bar is asked to dismiss with event 4, and the next one waits until
            // onDismissed reports it gone. If the callback was collected, nothing will report
            // back, so the slot is cleared and the next bar shows now.
            if (currentRecord != null && dispatchDismiss(currentRecord, 4)) {
                // If we currently have a Snackbar, try and cancel it and wait in line
                return;
            } else {
                currentRecord = null;
                // Clear out current record so we just show the next record immediately
                showNext();
            }
        }
    }

    /**
     * Dismisses the specified transient bar.
     *
     * @param callback The callback of the snackbar to dismiss.
     */
    public void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // This only forwards the request; records stay in place until the bar calls
                // onDismissed.
                dispatchDismiss(currentRecord, event);
            } else if (isNext(callback)) {
                dispatchDismiss(nextRecord, event);
            }
        }
    }

    /**
     * Called when a previously shown Snackbar has been dismissed.
     *
     * @param callback The callback of the dismissed snackbar.
     */
    public void onDismissed(Callback callback) {
        synchronized (lock) {
            // Reports from anything but the current bar are ignored.
            if (isCurrent(callback)) {
                // If the callback is from a Snackbar currently show, remove it and show a new one
                currentRecord = null;
                if (nextRecord != null) {
                    showNext();
                }
            }
        }
    }

    /**
     * Schedules the timeout of the current snackbar.
     */
    public void resumeTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // The Snackbar calls this when its slide-in ends, so the duration counts from when
                // the bar is fully in.
                scheduleTimeout(currentRecord);
            }
        }
    }

    /**
     * Cancels the pending timeout of the current snackbar.
     */
    public void pauseTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Removing by the record token cancels only this bar's pending timeout.
                handler.removeCallbacksAndMessages(currentRecord);
            }
        }
    }

    /**
     * Returns true if the specified Callback is the current snackbar or the next one.
     *
     * @param callback The callback to check
     */
    public boolean isShownOrQueued(Callback callback) {
        synchronized (lock) {
            return isCurrent(callback) || isNext(callback);
        }
    }

    // Internals/utility methods

    private void showNext() {
        // A record whose callback was garbage collected is dropped, and the slot stays empty until
        // the next show.
        if (nextRecord != null) {
            currentRecord = nextRecord;
            nextRecord = null;

            final Callback callback = currentRecord.callback.get();
            if (callback != null) {
                callback.onShown();
            } else {
                // The callback doesn't exist any more, clear out the record
                currentRecord = null;
            }
        }
    }

    private boolean dispatchDismiss(SnackbarRecord record, int event) {
        // Returns false when the callback is gone, which tells callers that no dismissal will ever
        // be reported back.
        final Callback callback = record.callback.get();
        if (callback != null) {
            callback.onDismissed(event);
            return true;
        }
        return false;
    }

    private boolean isCurrent(Callback callback) {
        return currentRecord != null && currentRecord.matches(callback);
    }

    private boolean isNext(Callback callback) {
        return nextRecord != null && nextRecord.matches(callback);
    }

    private void scheduleTimeout(SnackbarRecord record) {
        if (record.duration == -2) {
            // If we're set to indefinite, we don't want to set a timeout
            return;
        }

        // Positive durations are milliseconds, e.g. 3000 gives 3000 ms. -1 gives 1500 ms, and 0 or
        // any other negative except -2 gives 5000 ms.
        int delay = 5000;
        if (record.duration > 0) {
            delay = record.duration;
        } else if (record.duration == -1) {
            delay = 1500;
        }
        // Any earlier timeout for this record is removed first, so at most one is pending.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), delay);
    }

    private void handleTimeout(SnackbarRecord record) {
        synchronized (lock) {
            // Ignores a record that was replaced or cleared before the message fired. Event 2
            // marks a timeout dismissal.
            if (currentRecord == record || nextRecord == record) {
                dispatchDismiss(record, 2);
            }
        }
    }

    private static final int MSG_TIMEOUT = 0;

    private static class SnackbarRecord {
        /**
         * Held weakly so a queued record does not keep its snackbar alive; a record with a
         * collected callback counts as gone.
         */
        final WeakReference<Callback> callback;
        int duration;

        SnackbarRecord(int duration, Callback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean matches(Callback callback) {
            // A null callback never matches, so calls passing null fall through every branch.
            return callback != null && this.callback.get() == callback;
        }
    }
}
