package com.quavarex.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Turns an activity's window translucent while it is swiped away, so the activity below shows,
 * and opaque again after a cancelled swipe. API 30 has a public call; older systems have the
 * same calls hidden, reached by reflection.
 */
final class ActivityTranslucency {

    interface TranslucentListener {
        void onTranslucent();
    }

    private ActivityTranslucency() {
    }

    static void convertToTranslucent(Activity activity, final TranslucentListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (activity.setTranslucent(true)) {
                listener.onTranslucent();
            }
            return;
        }
        try {
            Class<?> listenerType = Class.forName("android.app.Activity$TranslucentConversionListener");
            Object callback = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                    (proxy, method, args) -> {
                        if ("onTranslucentConversionComplete".equals(method.getName())) {
                            listener.onTranslucent();
                        }
                        return null;
                    });
            Method convert = Activity.class.getDeclaredMethod("convertToTranslucent", listenerType, ActivityOptions.class);
            convert.setAccessible(true);
            convert.invoke(activity, callback, null);
        } catch (Exception e) {
            Log.w("ActivityTranslucency", e);
        }
    }

    static void convertFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(false);
            return;
        }
        try {
            Method convert = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convert.setAccessible(true);
            convert.invoke(activity);
        } catch (Exception e) {
            Log.w("ActivityTranslucency", e);
        }
    }
}
