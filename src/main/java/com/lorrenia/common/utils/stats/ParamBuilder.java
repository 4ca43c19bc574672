/*
 * Accumulates key=value pairs into a URL-encoded query string joined by '&', which is read back
 * through toString. Helper methods add fixed groups of device, app, performance and stream fields,
 * pulling values from device, network and SystemMonitor helpers. StatisticsReporter.ReportBucket
 * appends the result as one line per record.
 */
package com.lorrenia.common.utils.stats;

import android.os.Build;
import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.NetworkUtils2;

import java.net.URLEncoder;

public class ParamBuilder {
    /**
     * Created on the first accepted pair; it stays null if nothing was added, so toString gives an
     * empty string.
     */
    private StringBuilder buffer;

    public ParamBuilder() {
    }

    public void putLong(String key, long value) {
        // The string form of a number is never empty, so zero and negative values are always
        // written.
        putParam(key, "" + value);
    }

    public void putFloat(String key, float value) {
        putParam(key, "" + value);
    }

    /**
     * A null or empty value drops the whole pair. Only the value is encoded: putParam("app_dev",
     * "A/B 1") appends app_dev=A%2FB+1, after an '&' if the buffer already holds a pair.
     */
    public void putParam(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (buffer == null) {
            buffer = new StringBuilder(512);
        }
        if (buffer.length() > 0) {
            buffer.append("&");
        }
        buffer
                .append(key)
                .append("=")
                .append(TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value));
    }

    @Override
    public String toString() {
        return buffer == null ? "" : buffer.toString();
    }

    public void putUser(String userID, String country) {
        putParam("userId", userID);
        putParam("app_country", country);
    }

    public void putSystemInfo() {
        putParam("os", "android");
        putLong("os_sdk", Build.VERSION.SDK_INT);
        putParam("os_resolution", DeviceUtils2.getScreenResolution());
        putParam("net_carrier", NetworkUtils.getNetworkOperatorName2(DeviceUtils2.getContext()));
        putLong("dev_mem", DeviceUtils2.getTotalMemory());
        putLong("dev_cpu_freq", DeviceUtils2.getMaxCpuFreq());
        putLong("dev_cpu_cores", DeviceUtils2.getCpuCount());
        // The hardware name comes from /proc/cpuinfo through SystemMonitor, with "_x86" appended
        // on x86 devices.
        putParam("dev_cpu", "" + SystemMonitor.getHardware() + (DeviceUtils2.isX86() ? "_x86" : ""));
        putParam("app_name", AppConfig.INSTANCE.getAppName());
        putParam("app_ver", DeviceUtils2.getChannel());
        putParam("app_verfull", "" + DeviceUtils2.getVersionCode());
        putParam("app_dev", Build.MANUFACTURER + "/" + Build.MODEL);
        putParam("app_lang", DeviceUtils3.getLanguageCountry());
    }


    public void putPerformance() {
        putFloat("app_cpu_usage", SystemMonitor.getCpuUsage());
        putFloat("app_mem_usage", SystemMonitor.getMemoryUsage());
        putParam("net", NetworkUtils2.getNetworkType2(App.INSTANCE));
    }


    /**
     * stats must not be null. Its int fields are widened to long, and dropRate and latency go out
     * under the keys drop and delay.
     */
    public void putStreamStats(StreamStats stats) {
        putLong("netBr", stats.netBr);
        putLong("dataBr", stats.dataBr);
        putLong("expectBr", stats.expectBr);
        putLong("expectFps", stats.expectFps);
        putFloat("fps", stats.fps);
        putFloat("drop", stats.dropRate);
        putLong("quality", stats.quality);
        putLong("delay", stats.latency);
    }
}
