package com.quasato.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells a listener when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops).
 */
public class AppLifecycle {

    public interface AppEventListener {
        default void onForeground() {
        }

        default void onBackground() {
        }
    }

    public static void register(Context context, AppEventListener listener) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    listener.onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    listener.onBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
