/*
 * Static helpers that report native ad show, click, request, close and VIP-close events to the
 * shared EventLogger. Each one builds the same result, key and index map. Its str is passed as the
 * logger's first argument, and NativeAdDelegate passes the page key there. str2 goes in under key
 * and i under index.
 */
package com.lorrenia.quasato.nativead;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.CollectionUtils2;

import java.util.Map;

public class NativeAdLogger {

    public static void logAdShow(String str, String str2, int i) {
        Map<String, Object> newMapOf = CollectionUtils2.newMapOf("result", "success", "key", str2, "index", i);
        EventLogger logger = EventLogger.getInstance();
        logger.logShow(str, "ad_show", null, newMapOf);
    }

    public static void logAdClick(String str, String str2, int i) {
        Map<String, Object> newMapOf = CollectionUtils2.newMapOf("result", "success", "key", str2, "index", i);
        EventLogger logger = EventLogger.getInstance();
        logger.logClick(str, "ad_click", null, newMapOf);
    }

    public static void logAdRequest(String str, String str2, String str3, int i) {
        // Only the request event takes its result from the caller; every other method records
        // success.
        Map<String, Object> newMapOf = CollectionUtils2.newMapOf("result", str3, "key", str2, "index", i);
        EventLogger logger = EventLogger.getInstance();
        // Request and close go through logEvent with an extra action name, while show, click and
        // VIP-close use logShow and logClick.
        logger.logEvent(str, "request", "ad_request", null, newMapOf);
    }

    public static void logAdClose(String str, String str2, int i) {
        Map<String, Object> newMapOf = CollectionUtils2.newMapOf("result", "success", "key", str2, "index", i);
        EventLogger logger = EventLogger.getInstance();
        logger.logEvent(str, "close", "ad_close", null, newMapOf);
    }

    public static void logAdCloseVip(String str, String str2, int i) {
        Map<String, Object> newMapOf = CollectionUtils2.newMapOf("result", "success", "key", str2, "index", i);
        EventLogger logger = EventLogger.getInstance();
        logger.logClick(str, "ad_close_vip", null, newMapOf);
    }
}
