/*
 * Sends app analytics events to the Facebook App Events logger through a lazily created singleton.
 * getInstance builds the instance once, keeping the application context of whichever Context
 * arrives first, and later calls return that same object. logEventWithValues forwards to
 * logEventWithParams, which turns the integer-keyed dimension map into bundle parameters and logs
 * the event under the action name.
 */
package com.lorrenia.quasato.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.lorrenia.framework.utils.StringUtils;

import java.util.Map;

public class AppEventTracker {
    private static final String TAG = AppEventTracker.class.getSimpleName();

    private Context context;
    private AppEventsLogger logger;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partially
     * constructed tracker.
     */
    private static volatile AppEventTracker instance;

    public static AppEventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AppEventTracker.class) {
                if (instance == null) {
                    instance = new AppEventTracker(context);
                }
            }
        }
        return instance;
    }

    private AppEventTracker(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.logger = AppEventsLogger.newLogger(this.context);
    }

    public void logEvent(String category, String action) {
    }

    public void logEventWithParam(String category, String action, String label) {
    }

    public void logEventWithValue(String category, String action, long value) {
    }

    public void logEventWithValues(String category, String action, long value, Map<Integer, String> dimess) {
        logEventWithParams(category, action, null, value, dimess);
    }

    public void logEventWithParams(String category, String action, String lable, long value, Map<Integer, String> dimess) {
        Bundle bundle = new Bundle();
        // Each map entry becomes a string parameter named qm_ plus the key, e.g. {3: "vip"} gives
        // qm_3 = "vip".
        if (dimess != null && dimess.size() > 0) {
            for (Map.Entry<Integer, String> entry : dimess.entrySet()) {
                String key = entry.getKey().toString();
                String val = entry.getValue();
                bundle.putString("qm_" + key, val);
            }
        }

        // An empty action logs nothing. A value of 0 or more is sent as the event's value to sum,
        // so 0 is still sent; a negative value logs the event with parameters only.
        if (!StringUtils.isEmpty(action)) {
            if (value >= 0) {
                this.logger.logEvent(action, value, bundle);
            } else {
                this.logger.logEvent(action, bundle);
            }
        }
    }
}
