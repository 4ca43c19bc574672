package com.lorrenia.framework.launch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorrenia.framework.App;
import com.lorrenia.framework.startup.StartupTask;
import com.lorrenia.framework.startup.StateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs the app's startup tasks one after another, in the order of their priority (lower first,
 * tasks of one priority in the order they were added). Each task starts when the one before it
 * has called finish(). When the last task of a priority is done, that priority becomes the launch
 * state (StateManager). A task that throws or fails is handed to the LaunchCallback's onError and
 * the launch goes on. It also keeps the app's live activities, in the order they were created.
 */
public class LaunchManager implements StartupTask.Listener {

    private static final LaunchManager INSTANCE = new LaunchManager();

    private final StateManager states;
    private Application application;
    private final List<StartupTask> tasks = new ArrayList<>();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private LaunchCallback callback;
    private int next;

    private LaunchManager() {
        this(StateManager.getInstance());
    }

    LaunchManager(StateManager states) {
        this.states = states;
    }

    public static LaunchManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        App.INSTANCE = application;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public synchronized void addTask(StartupTask task) {
        tasks.add(task);
    }

    /** Starts the tasks added so far; state is the launch state to begin in. */
    public void start(int state, LaunchCallback callback) {
        synchronized (this) {
            this.callback = callback;
            // A task of an earlier launch in this process has finished and would not report again.
            tasks.removeIf(StartupTask::isFinished);
            Collections.sort(tasks, new Comparator<StartupTask>() {
                @Override
                public int compare(StartupTask a, StartupTask b) {
                    return Integer.compare(a.getPriority(), b.getPriority());
                }
            });
            next = 0;
        }
        notifyState(state);
        runNext();
    }

    public void notifyState(int state) {
        states.notifyState(state);
    }

    /** The live activities, oldest first; entries whose activity is gone are dropped. */
    public synchronized List<WeakReference<Activity>> getActivities() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == null) {
                activities.remove(i);
            }
        }
        return new ArrayList<>(activities);
    }

    private void runNext() {
        StartupTask task;
        LaunchCallback done = null;
        synchronized (this) {
            if (next < tasks.size()) {
                task = tasks.get(next++);
            } else {
                task = null;
                done = callback;
                callback = null;
            }
        }
        if (task != null) {
            StartupTask.start(task, application, this);
        } else if (done != null) {
            done.onComplete();
        }
    }

    @Override
    public void onFinished(StartupTask task) {
        boolean lastOfPriority;
        synchronized (this) {
            lastOfPriority = next >= tasks.size() || tasks.get(next).getPriority() > task.getPriority();
        }
        if (lastOfPriority) {
            notifyState(task.getPriority());
        }
        runNext();
    }

    @Override
    public void onFailed(StartupTask task, Throwable error) {
        states.notifyError(task.getPriority(), error);
        LaunchCallback cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) {
            cb.onError(error);
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (LaunchManager.this) {
                activities.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (LaunchManager.this) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    Activity a = activities.get(i).get();
                    if (a == null || a == activity) {
                        activities.remove(i);
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
