/*
 * Writes and reads the tracking values that record where a screen was opened from. The append
 * methods add query parameters to a URL through StringUtils.appendParam: push markers, a
 * from_page_source value, or stsource=facader plus the page and source of a PlayOptions log
 * record. The readers inspect Intent string extras. buildLogRecord uses them to sort an intent
 * into deeplink, push or facader, in that order, and returns a LogRecordBean of page, source and
 * 0.
 */
package com.lorrenia.quasato.common.logconfig;

import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.PlayOptions;

/**
 * 统计 from 信息的辅助类
 */
public class IntentSourceHelper {
    private static String logPageKey = "logpage";
    private static String logSourceKey = "logsource";
    private static String facaderValue = "facader";
    private static String stSourceKey = "stsource";

    /**
     * 推送的 from_page_source 是 push
     */
    public static String appendPushSource(String pushData, String fPushInfo) {
        // A null or empty pushData is returned unchanged, with no parameters added.
        if (TextUtils.isEmpty(pushData)) {
            return pushData;
        }
        String fUrl = pushData;

        fUrl = StringUtils.appendParam(fUrl, "from_page_source", "push");
        fUrl = StringUtils.appendParam(fUrl, "r_info", fPushInfo);
        fUrl = StringUtils.appendParam(fUrl, "wakeup", "push_default");
        return fUrl;
    }


    public static String appendFromPageSource(String url, String source) {
        // The parameter is added only when both url and source are non-empty; otherwise url is
        // returned as given.
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(url)) {
            url = StringUtils.appendParam(url, "from_page_source", source);
        }
        return url;
    }


    /**
     * 给 url 后面加一段标明 intent 来源的字符串
     */
    public static String appendPageSourceInfo(String url, PlayOptions playOptions) {
        if (CommonUtils.isTestMode() && playOptions != null && playOptions.getLogRecord() != null
                && !TextUtils.isEmpty(playOptions.getLogRecord().getPage())) {
            TextUtils.isEmpty(playOptions.getLogRecord().getSource());
        }
        // An empty or null url gets no parameters at all, not even stsource.
        if (!TextUtils.isEmpty(url)) {
            url = StringUtils.appendParam(url, stSourceKey, facaderValue);
            // The log page and source are appended only when playOptions carries a log record.
            if (playOptions != null && playOptions.getLogRecord() != null) {
                url = StringUtils.appendParam(url, logPageKey, playOptions.getLogRecord().getPage());
                url = StringUtils.appendParam(url, logSourceKey, playOptions.getLogRecord().getSource());
            }
        }
        return url;
    }


    /**
     * 是否是 deeplink 传递的 intent
     */
    public static boolean isDeeplinkIntent(Intent intent) {
        // The intent must not be null here, because getStringExtra is called on it directly; only
        // isBackOpenProfile guards against null.
        String fpage = intent.getStringExtra(stSourceKey);
        return "deeplink".equals(fpage);
    }

    public static boolean isPushIntent(Intent intent) {
        String pSource = intent.getStringExtra("from_page_source");
        return !TextUtils.isEmpty(pSource) && "push".equals(pSource);
    }

    public static boolean isBackOpenProfile(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Either a boolean extra set to true or a string extra equal to "true" counts. A
        // string-typed extra makes getBooleanExtra fall back to false, so the string check is what
        // catches that case.
        return intent.getBooleanExtra("back_open_profile", false) || (!TextUtils.isEmpty(intent.getStringExtra("back_open_profile")) && "true".equals(intent.getStringExtra("back_open_profile")));
    }


    public static String getFromPageSource(Intent intent) {
        // Returns an empty string rather than null when the extra is absent or empty.
        return !TextUtils.isEmpty(intent.getStringExtra("from_page_source")) ? intent.getStringExtra("from_page_source") : "";
    }

    /**
     * 是否是从我们的 facader 直接打开 intent
     */
    public static boolean isFacaderIntent(Intent intent) {
        String fpage = intent.getStringExtra(stSourceKey);
        return facaderValue.equals(fpage);
    }


    public static LogRecordBean buildLogRecord(Intent intent) {
        String logPage = "";
        String logSource = "";
        // The checks run in priority order: an intent with stsource=deeplink and
        // from_page_source=push is logged as deeplink. In the facader branch, page and source may
        // be null when those extras are missing. Any other intent keeps both values as empty
        // strings.
        if (isDeeplinkIntent(intent)) {
            logPage = logSource = "deeplink";
        } else if (isPushIntent(intent)) {
            logPage = logSource = "push";
        } else if (isFacaderIntent(intent)) {
            logPage = intent.getStringExtra(logPageKey);
            logSource = intent.getStringExtra(logSourceKey);
        } else {
            CommonUtils.isTestMode();
        }
        LogUtils.verbose("statistic", "intent is from " + logPage + ",source=" + logSource);
        LogRecordBean mLogRecordBean = new LogRecordBean(logPage, logSource, 0);
        return mLogRecordBean;
    }
}
