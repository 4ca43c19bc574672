/*
 * Tracks the app's activities and their swipe helpers. Lifecycle callbacks registered in init keep
 * a most-recent-first list of weak references to activities. initSwipe creates or reuses one
 * SwipeBackHelper per activity, and helpers call getPreviousActivity to find the activity to slide
 * during a drag. Destroying an activity drops both its helper and its list entry. init must be
 * called with the Application before the list fills.
 */
package com.quavarex.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SwipeManager {

    /**
     * Matched to activities by identity in getHelper; initSwipe adds at most one helper per
     * activity.
     */
    private List<SwipeBackHelper> helpers = new ArrayList<>();

    /**
     * Index 0 is the most recently created or resumed activity. Weak references let finished
     * activities be collected, and cleared entries are pruned during walks.
     */
    private List<WeakReference<Activity>> activities = new LinkedList<>();

    private static SwipeManager instance;

    private SwipeManager() {
    }

    public static SwipeManager getInstance() {
        if (instance == null) {
            synchronized (SwipeManager.class) {
                if (instance == null) {
                    instance = new SwipeManager();
                }
            }
        }

        return instance;
    }


    public void initSwipe(Activity activity) {
        // On KitKat and older no helper is made, so swipe back stays off there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }

        SwipeBackHelper helper = getHelper(activity);
        if (helper == null) {
            helper = new SwipeBackHelper(activity);
            helpers.add(helper);
        }
        // Also runs for a reused helper, attaching the layout and listener again.
        helper.setupListener();
    }

    private void destroyHelper(Activity activity) {
        SwipeBackHelper helper = getHelper(activity);
        if (helper != null) {
            helpers.remove(helper);
        }

        removeActivity(activity);
    }

    public SwipeBackHelper getHelper(Activity activity) {
        for (SwipeBackHelper helper : helpers) {
            if (
                    activity == helper.getActivity() ) {
                return helper;
            }
        }

        return null;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("SwipeManager", "create");
                pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("SwipeManager", "start");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("SwipeManager", "resumed");
                // Resuming moves an activity back to the front, so the list order follows the
                // latest create or resume.
                pushActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d("SwipeManager", "paused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d("SwipeManager", "stop");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d("SwipeManager", "destroy");
                destroyHelper(activity);
            }
        });
    }

    public void pushActivity(Activity activity) {
        // Removing first keeps each activity in the list at most once.
        removeActivity(activity);
        activities.add(0, new WeakReference<>(activity));
    }

    private void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference reference = iterator.next();
            // Cleared references met before the match are dropped as well; the loop stops at the
            // match and leaves later entries unchecked.
            if (reference.get() == null) {
                iterator.remove();
            } else if (reference.get() == activity) {
                iterator.remove();
                break;
            }
        }
    }

    // Returns the activity that lies below the given one in the stack, dropping collected entries on the way.
    public Activity getPreviousActivity(Activity current) {
        boolean found = false;
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        // Example: resuming A then B gives [B, A]. For B, the walk passes B, sets found and
        // returns A; for A, or for an activity not in the list, it returns null.
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity == null) {
                iterator.remove();
            } else if (found) {
                return activity;
            } else if (activity == current) {
                found = true;
            }
        }
        return null;
    }


    public void setSwipeEnabled(Activity activity, boolean enableSwipe) {
        SwipeBackHelper helper = getHelper(activity);
        if (helper != null) {
            helper.setEnableSwipe(enableSwipe);
        }

    }

    public void setAutoTranslucent(Activity activity, boolean enable) {
        SwipeBackHelper helper = getHelper(activity);
        if (helper != null) {
            helper.setAutoTranslucent(enable);
        }
    }
}
