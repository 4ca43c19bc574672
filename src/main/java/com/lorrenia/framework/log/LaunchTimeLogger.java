/*
 * Reports app start durations as analytics events through EventLogger, writing a warning log line
 * for each.
 */
package com.lorrenia.framework.log;

import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LaunchTimeLogger {
    private static final String TAG = LaunchTimeLogger.class.getSimpleName();

    public static void reportColdBoot(long coldBootTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("cold_boot_time", coldBootTime);
        EventLogger.getInstance().trackPerformance("splash", params);
        LogUtils.warn(TAG, "cold boot time=" + coldBootTime);
        // Cold boots are recorded twice: as a "splash" performance event and as an "app_launch"
        // load event whose loading_time is the same value; hot boots get only the first.
        EventLogger.getInstance().trackEvent("app_launch", "load", null, null, CollectionUtils2.newMapOf("loading_time", coldBootTime));
    }

    public static void reportHotBoot(long hotBootTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("hot_boot_time", hotBootTime);
        EventLogger.getInstance().trackPerformance("splash", params);
        LogUtils.warn(TAG, "hot boot time=" + hotBootTime);
    }
}
