/*
 * Static helpers used across the app: application context access, toasts, duration and date
 * formatting, keyword highlighting and error-body parsing. They also cover device and locale
 * values for request headers, login state, background detection, language switching and crash
 * reporting. Most helpers are thin delegations to UserManager, DeviceUtils3, AppPreferences2 and
 * other framework classes. The ones with logic of their own are formatDuration, isAppInBackground,
 * changeLanguage and getUserAgent.
 */
package com.lorrenia.quasato.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.model.ErrorMessageBean;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.config.ConfigManager;
import com.lorrenia.quasato.config.StartupStep;
import com.lorrenia.quasato.general.crypto.NetworkTypes;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.share.model.ShareType;
import com.lorrenia.quasato.user.LoginTips;
import com.lorrenia.quasato.user.UserManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Common Util Functions
 *
 */
public class CommonUtils {

    static private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    public static Context getContext() {
        return QuasaToApplication.getAppContext();
    }

    /**
     * Throws RuntimeException on the main thread because the advertising id lookup blocks. Any
     * failure of the lookup itself returns "".
     */
    public static String getGaId() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("getGAId() -- called on main thread. Call on worker thread.");
        }
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
            return adInfo.getId();
        } catch (Exception ex) {

        }
        return "";
    }

    public static void handleThrowable(Throwable ex) {
    }

    /**
     * The context argument is ignored; ToastUtils shows the message on its own.
     */
    public static void showToast(final Context context, final String message) {
        ToastUtils.show(message);
    }


    public static void showToast(final Context context, int rscId) {
        ToastUtils.show(rscId);
    }

    public static void showToast(String message) {
        ToastUtils.show(message);
    }


    public static void showToast(int rscId) {
        ToastUtils.show(rscId);
    }

    /**
     * Rounds to whole seconds, then formats as mm:ss below one hour and as hh:mm:ss from one hour
     * on. Example: 3,725,400 ms rounds to 3725 s, which is 5 s and 62 min, that is 1 h 2 min,
     * giving "01:02:05". 400 ms rounds to 0 and gives "00:00", while 500 ms gives "00:01".
     */
    public static String formatDuration(long milliSeconds) {
        if (0 >= milliSeconds) {
            return "00:00";
        }

        long seconds = Math.round(milliSeconds * 1.0f / 1000);
        if (0 == seconds) {
            return "00:00";
        }
        long leftSec = seconds % 60;
        long minutes = seconds / 60;

        String secStr = leftSec < 10 ? "0" + leftSec : "" + leftSec;
        // Hours are not capped, so 100 hours prints as "100:00:00".
        if (60 > minutes) {
            String minStr = minutes < 10 ? "0" + minutes : "" + minutes;
            return minStr + ":" + secStr;
        } else {
            long leftMin = minutes % 60;
            long hour = minutes / 60;
            String minStr = leftMin < 10 ? "0" + leftMin : "" + leftMin;
            String hourStr = hour < 10 ? "0" + hour : "" + hour;
            return hourStr + ":" + minStr + ":" + secStr;
        }
    }

    /**
     * Whole seconds since the epoch, truncated.
     */
    public static long getCurrentTimestamp() {
        return millisToSeconds(System.currentTimeMillis());
    }

    public static long millisToSeconds(long time) {
        return time / 1000;
    }

    /**
     * make the first occurrence of the keyword in the text highlighted
     */
    public static SpannableString highlightFirst(String text, String keyword, int color) {
        SpannableString attString = new SpannableString(text);
        ForegroundColorSpan keywordSpan = new ForegroundColorSpan(color);
        // Both strings are lowercased before searching, so matching ignores case, and the span is
        // placed on the original text at the found offset. If there is no match, the text is
        // returned uncolored.
        int i = text.toLowerCase().indexOf(keyword.toLowerCase());
        if (i != -1) {
            // INCLUSIVE_INCLUSIVE means text inserted at either edge of the span also takes the
            // color.
            attString.setSpan(keywordSpan, i, i + keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return attString;
    }

    /**
     * make the last occurrence of the keyword in the text highlighted
     */
    public static SpannableString highlightLast(String text, String keyword, int color) {
        SpannableString attString = new SpannableString(text);
        ForegroundColorSpan keywordSpan = new ForegroundColorSpan(color);
        // Uses lastIndexOf, so "ab Ab" with keyword "ab" colors the second word.
        int i = text.toLowerCase().lastIndexOf(keyword.toLowerCase());
        if (i != -1) {
            attString.setSpan(keywordSpan, i, i + keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return attString;
    }

    static public String getTimestampString() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    /**
     * Takes seconds since the epoch as a decimal string and formats the date as yyyy-MM-dd in the
     * device time zone. Empty or non-numeric input returns null.
     */
    public static CharSequence formatDate(String timestamp) {
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                CharSequence mmddyyyy = DateFormat.format("yyyy-MM-dd", Long.valueOf(timestamp) * 1000);
                return mmddyyyy;
            } catch (Exception ex) {

            }
        }
        return null;
    }

    /**
     * Expects a JSON body holding an error object with a message. Malformed JSON, null input (Gson
     * returns null for it) or a body without an error object all return "". Bodies containing
     * "<html>" are not logged.
     */
    public static String getErrorMessage(String response) {
        if(response != null && response.indexOf("<html>") == -1) {
            LogUtils.info("===getErrorMessage===" + response);
        }
        Gson gson = new Gson();
        ErrorMessageBean bean = null;
        try {
            bean = gson.fromJson(response, ErrorMessageBean.class);
        } catch(JsonSyntaxException ex) {
        }
        return (bean != null && bean.error != null) ? bean.error.message : "";
    }

    /**
     * Despite its name, this returns the language and country from DeviceUtils3; getDeviceUuid
     * and getAppChannel also return values their names do not suggest.
     */
    public static String getAppVersion() {
        return DeviceUtils3.getLanguageCountry();
    }


    /**
     * The {language} value of the API paths, as PlaceholderInterceptor fills it.
     */
    public static String getLanguage() {
        return DeviceUtils3.getLanguageCountry();
    }

    /**
     * The device's country code (lower case), as DeviceUtils3 finds it.
     */
    public static String getCountry() {
        return DeviceUtils3.getCountryCode();
    }

    /**
     * The {density} value of the API paths, as PlaceholderInterceptor fills it.
     */
    public static String getTimeZone() {
        return DeviceUtils3.getCachedDeviceId();
    }

    public static String getDeviceUuid() {
        return DeviceUtils3.getCountryCode();
    }


/**
     * Os version
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    public static String getAppChannel() {
        return DeviceUtils3.getCachedDeviceId();
    }


    /**
     * 登录类型
     */
    public static int getLoginType() {
        //0：未登录 1：游客登录 2：非游客登录
        if (!UserManager.instance.isLoggedIn()) {
            return 0;
        } else if (UserManager.instance.isAnonymous()) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * 程序是否在后台运行
     */
    public static boolean isAppInBackground(Context context) {

        // Returns false whenever the state cannot be read: no context, no ActivityManager, or no
        // process list.
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess == null || TextUtils.isEmpty(appProcess.processName)) {
                continue;
            }
            // Only the first entry named after the package decides. It counts as background only
            // at exactly IMPORTANCE_BACKGROUND; any other level returns false, and so does finding
            // no such entry.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns true and does nothing when the selected language and country already match the
     * locale. Otherwise it saves the locale, reloads config for a language switch, resets share
     * types and share state, refreshes login tips, restarts MainActivity and returns false.
     */
    public static boolean changeLanguage(Context context, Locale locale) {
        if (locale == null) {
            return false;
        }

        boolean isEqualWithSecondLanguage = (AppPreferences2.INSTANCE.getSelectLanguageCode().equals(locale.getLanguage())
                && AppPreferences2.INSTANCE.getSelectCountryOrDefault().equals(locale.getCountry()));
        if (isEqualWithSecondLanguage) {
            return true;
        }

        saveLocale(context, locale);
        ConfigManager.INSTANCE.loadConfig(StartupStep.SWITCH_LANGUAGE);
        ShareType.Companion.reInit();
        ShareManager.resetShareState();
        LoginTips.refreshTips();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK finishes the
        // existing activities so every screen is rebuilt.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return false;
    }

    /**
     * The language and country codes are stored even when empty. Only the locale applied to the
     * app then falls back to the in-memory AppPreferences locale.
     */
    public static void saveLocale(Context context, Locale locale) {
        AppPreferences2.INSTANCE.setSelectLanguageCode(locale.getLanguage());
        AppPreferences2.INSTANCE.setSelectCountryCode(locale.getCountry());
        DeviceUtils3.setAppLocale(TextUtils.isEmpty(locale.getLanguage()) ? AppPreferences.getInstance().getLocale() : locale, context);
    }

    /**
     * Joins nine fields with "/" and no trailing slash: app name, the fixed "7.7.9", "Android", OS
     * release, "google play", URL-encoded device id, network type name, the language-country value
     * from getAppVersion, and the device model.
     */
    public static String getUserAgent() {
        String smd = AppConfig.INSTANCE.getAppName();
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String uuid = URLEncoder.encode(DeviceIdUtils.getDeviceId());
        String network = NetworkTypes.INSTANCE.getNetworkTypeName(App.INSTANCE);
        String deviceInfo = getAppVersion();
        String deviceModel = getDeviceModel();
        List<String> list = new LinkedList<>();
        list.add(smd);
        list.add("7.7.9");
        list.add("Android");
        list.add(androidVersion);
        list.add("google play");
        list.add(uuid);
        list.add(network);
        list.add(deviceInfo);
        list.add(deviceModel);
        return CollectionUtils2.join(list, "/");
    }

    /**
     * Falls back to "Unknown Model" when MODEL is empty; otherwise the model is URL-encoded, so
     * spaces become "+".
     */
    private static String getDeviceModel() {
        return TextUtils.isEmpty(android.os.Build.MODEL) ? "Unknown Model" : URLEncoder.encode(android.os.Build.MODEL);
    }

    public static boolean isTestMode() {
        return false;
    }

    /**
     * Sends a caught exception to the crash reports.
     */
    public static void reportException(Exception e) {
        com.tencent.bugly.crashreport.CrashReport.postCatchedException(e);
    }
}
