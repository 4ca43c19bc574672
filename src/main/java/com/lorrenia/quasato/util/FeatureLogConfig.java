/*
 * Turns a numeric log level into individual logging switches and keeps it in SharedPreferences so
 * it survives restarts. loadLogLevel reads the stored level at startup, and applyConfig takes a
 * new level from a delivered ConfigBean. Both go through applyLogLevel, which sets the flags here
 * and two flags on RecorderFlags, then writes the level back. Each switch is one bit of the level.
 */
package com.lorrenia.quasato.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.bean.ConfigBean;
import com.lorrenia.quasato.general.recorder.config.RecorderFlags;

/**
 * 由下发配置控制的日志开关
 */
public class FeatureLogConfig {
    private static final String TAG = "FeaturesDownloadConfig";
    private static final String FEATURE_CONFIG = "features_config";
    //log level 设置:由log level控制相关日志开关
    private static long logLevel = 0;
    private static String logLevelKey = "keyLogLevel";
    //接口log
    private static int apiLogBit = 1;
    private static boolean enableApiLog = false;
    //下载log
    private static int downloadLogBit = 1 << 1;
    //播放log
    private static int playerLogBit = 1 << 2;
    private static boolean enablePlayerLog = false;
    //图片加载log
    private static int imageLoadLogBit = 1 << 3;
    private static boolean enableImageLoadLog = false;
    //socket log
    private static int ktvSocketLogBit = 1 << 16;

    public static boolean isApiLogEnabled() {
        return enableApiLog;
    }

    public static boolean isPlayerLogEnabled() {
        return enablePlayerLog;
    }

    /**
     * Negative levels are ignored, leaving every switch unchanged. Example: level 5 (bits 0 and 2)
     * turns on the API and player logs and turns off the download, image-load and bit-16 switches,
     * while level 65536 turns on only RecorderFlags.mixEnabled.
     */
    private static void applyLogLevel(long newLogLevel) {
        if (newLogLevel >= 0) {
            enableApiLog = (newLogLevel & apiLogBit) != 0;
            RecorderFlags.recording = (newLogLevel & downloadLogBit) != 0;
            enablePlayerLog = (newLogLevel & playerLogBit) != 0;
            enableImageLoadLog = (newLogLevel & imageLoadLogBit) != 0;
            RecorderFlags.mixEnabled = (newLogLevel & ktvSocketLogBit) != 0;
            // Persisting also runs when called from loadLogLevel, so the value just read is
            // written back, or 0 on a first launch.
            persistLogLevel(logLevelKey, newLogLevel);
            LogUtils.log(TAG, "handleLogLevel...");
            LogUtils.log(TAG, "  enableApiLog:" + enableApiLog);
            LogUtils.log(TAG, "  enableDownloadLog:" + RecorderFlags.recording);
            LogUtils.log(TAG, "  enablePlayerLog:" + enablePlayerLog);
            LogUtils.log(TAG, "  enableImageLoadLog:" + enableImageLoadLog);
            LogUtils.log(TAG, "  enableKtvSocketLog:" + RecorderFlags.mixEnabled);
        }
    }

    public static void applyConfig(ConfigBean configBean) {
        if (configBean != null && configBean.logLevel >= 0) {
            applyLogLevel(configBean.logLevel);
        }
    }

    public static void loadLogLevel(Context context) {
        if (context != null) {
            LogUtils.log(TAG, "init features config...");
            SharedPreferences featuresConfig = context.getSharedPreferences(FEATURE_CONFIG, Context.MODE_PRIVATE);
            // With nothing stored, the default 0 turns every switch off.
            logLevel = featuresConfig.getLong(logLevelKey, 0L);
            applyLogLevel(logLevel);
        }
    }

    private static void persistLogLevel(String key, long logLevel) {
        // Writes are skipped when the key is empty or no application context is available yet;
        // apply() commits asynchronously.
        if (!TextUtils.isEmpty(key)) {
            Context context = QuasaToApplication.getAppContext();
            if (context != null) {
                SharedPreferences.Editor edit = context.getSharedPreferences(FEATURE_CONFIG, Context.MODE_PRIVATE).edit();
                edit.putLong(key, logLevel);
                edit.apply();
            }
        }
    }
}
