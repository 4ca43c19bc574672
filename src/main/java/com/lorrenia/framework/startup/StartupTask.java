package com.lorrenia.framework.startup;

import android.content.Context;

/**
 * One step of the app's launch. LaunchManager runs the tasks one after another in the order of
 * their priority (lower first); a task reports that it is done by calling finish(), from any
 * thread and at any time after execute() began, and the next task starts then.
 */
public abstract class StartupTask {

    /** Tasks read this to skip their work; they still call finish(). */
    protected boolean enabled = true;

    private Context context;
    private Listener listener;
    private boolean finished;

    /** Ordering value among startup tasks: lower runs first. */
    public int getPriority() {
        return 0;
    }

    public Context getContext() {
        return context;
    }

    protected abstract void execute();

    /** Marks this task done; only the first call counts. */
    protected void finish() {
        Listener l;
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            l = listener;
        }
        if (l != null) {
            l.onFinished(this);
        }
    }

    /** Reports a failure of this task to the launch; the task still counts as finished. */
    protected void fail(Throwable error) {
        if (listener != null) {
            listener.onFailed(this, error);
        }
        finish();
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /** Runs the task for the given launch; an exception thrown by execute() fails it. */
    void run(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        try {
            execute();
        } catch (Throwable error) {
            fail(error);
        }
    }

    /** What the running launch hears from its tasks. */
    public interface Listener {
        void onFinished(StartupTask task);

        void onFailed(StartupTask task, Throwable error);
    }

    /** Lets the launch in another package start a task. */
    public static void start(StartupTask task, Context context, Listener listener) {
        task.run(context, listener);
    }
}
