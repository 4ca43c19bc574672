/*
 * Produces a stable device id and caches it twice: as the name of a file in .deviceId2 under the
 * external cache directory, and under the "uuid" preference. getDeviceId tries those caches first.
 * Otherwise it derives an id in order: an MD5 of build properties, memory, screen size and Wi-Fi
 * MAC (only when a MAC is found), then the Android ID, then a stored random UUID. Each source
 * keeps its raw value in preferences so later calls skip the lookup, and App.INSTANCE must be set
 * before any call.
 */
package com.lorrenia.framework.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.framework.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息工具
 */
public class DeviceIdUtils {

    public static SharedPreferences getPrefs() {
        SharedPreferences prefs = App.INSTANCE.getSharedPreferences("quasato", Context.MODE_PRIVATE);
        return prefs;
    }

    private static void saveString(String key, String value) {
        getPrefs().edit()
                .putString(key, value)
                .apply();
    }

    private static String getStoredString(String key, String defaultV) {
        return getPrefs()
                .getString(key, defaultV);
    }

    /**
     * The file cache wins over preferences. An id from preferences or a new one is written to the
     * file cache, and the final check copies a file-cached id into preferences when that key is
     * empty.
     */
    public static String getDeviceId() {
        String uid = readCachedDeviceId(App.INSTANCE);
        if (StringUtils.isEmpty(uid)) {
            uid = getStoredString("uuid", "");
            if (StringUtils.isEmpty(uid)) {
                // The MAC only gates the hash path; buildDeviceHash reads it again through its own
                // cache.
                if (!TextUtils.isEmpty(getWifiMac())) {
                    uid = buildDeviceHash();
                }
                if (TextUtils.isEmpty(uid)) {
                    uid = getAndroidId();
                }
                if (StringUtils.isEmpty(uid)) {
                    uid = getRealUuid();
                }
            }
            cacheDeviceId(App.INSTANCE, uid);
        }
        if (StringUtils.isEmpty(getStoredString("uuid", ""))) {
            saveString("uuid", uid);
        }
        return uid;
    }

    /**
     * The raw concatenation is saved under qm_key_build before hashing, so later changes in
     * memory, screen size or MAC leave the hash unchanged; if MD5 is unavailable the unhashed
     * string is returned.
     */
    public static String buildDeviceHash() {
        String uid = getStoredString("qm_key_build", "");
        if (StringUtils.isEmpty(uid)) {
            uid = "35" + Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER +
                    getTotalMemory() + getScreenSize() + getWifiMac();
            saveString("qm_key_build", uid);
        }
        // MD5 hash as upper-case hex string
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(uid.getBytes(), 0, uid.length());
            byte[] md5sum = messageDigest.digest();
            StringBuilder md5Str = new StringBuilder();
            for (int i = 0; i < md5sum.length; ++i) {
                int v = md5sum[i] & 0xFF;
                // Pads small bytes to two characters: 0x0A gives "0a", so 16 digest bytes give 32
                // hex characters.
                if (v <= 0xF) {
                    md5Str.append("0");
                }
                md5Str.append(Integer.toHexString(v));
            }
            uid = md5Str.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Reads only the first line: "MemTotal: 3809036 kB" splits into three tokens and index 1,
     * "3809036", is returned. A blank line or IOException yields an empty string.
     */
    private static String getTotalMemory() {
        String str1 = "/proc/meminfo";
        String str2;
        String[] arrayOfString;
        String memory = "";
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            str2 = localBufferedReader.readLine();

            if (StringUtils.isBlank(str2)) {
                localBufferedReader.close();
                return "";
            }
            arrayOfString = str2.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(str2, num + "\t");
            }
            memory = arrayOfString[1];
            localBufferedReader.close();
        } catch (IOException e) {
            LogUtils.warn(e.getLocalizedMessage());
        }

        LogUtils.warn("DeviceIDUtils", "getTotalMemory: " + memory);

        return memory;
    }

    public static String getScreenSize() {
        String resolution = "";
        try {
            DisplayMetrics dm = App.INSTANCE.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // e.g. "1080*2340"; empty if the metrics lookup throws.
            resolution = width + "*" + height;
            LogUtils.warn("DeviceIDUtils", "getScreenSize: " + resolution);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resolution;
    }

    /**
     * Finds the interface named wlan0, ignoring case, and joins its address bytes as upper-case
     * hex pairs with colons, so six bytes give 17 characters. A failure or null address leaves it
     * empty, and only a non-empty value is cached under qm_key_mac, so an empty lookup is retried.
     */
    public static String getWifiMac() {
        String mac = getStoredString("qm_key_mac", "");
        if (StringUtils.isEmpty(mac)) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) break;
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a negative byte as its unsigned value, so -1 becomes FF.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }

                    mac = res1.toString();
                    break;
                }
            } catch (Exception ex) {
            }
            if (!StringUtils.isEmpty(mac)) {
                saveString("qm_key_mac", mac);
            }
        }
        return mac;
    }

    /**
     * 获取真实UUID
     */
    public static String getRealUuid() {
        // Generated once and kept under real_uuid, so later calls return the same value.
        String realUId = getStoredString("real_uuid", "");
        if (TextUtils.isEmpty(realUId)) {
            realUId = generateUuid();
            saveString("real_uuid", realUId);
        }
        return realUId;
    }

    public static String getAndroidId() {
        String aid = getStoredString("android", "");
        if (TextUtils.isEmpty(aid)) {
            try {
                ContentResolver cr = App.INSTANCE.getContentResolver();
                aid = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored even when empty, and an empty entry makes the next call query Settings again.
            saveString("android", aid);
        }

        return aid;
    }


    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }


    /**
     * 从SD卡缓存读取deviceId
     */
    public static String readCachedDeviceId(Context context) {
        try {
            // Concatenating with "" turns a null cache directory into the text "null" instead of
            // throwing.
            String path = context.getExternalCacheDir() + "";
            File file = new File(path + "/.deviceId2/");
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // The id is the file's name, not its contents; listFiles has no defined order,
                    // so with several files any one may come back.
                    return files[0].getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void cacheDeviceId(Context context, String deviceId) {
        try {
            String path = context.getExternalCacheDir() + "";
            File dstFile = new File(path + "/.deviceId2/");
            if (!dstFile.exists()) dstFile.mkdirs();
            File file = new File(dstFile, deviceId);
            // The file is written only when absent, so it holds the id once; preferences are
            // updated below whether or not the write succeeded.
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file, true);
                try {
                    fos.write(deviceId.getBytes());
                } finally {
                    fos.close();
                }
            } else {
                LogUtils.debug("DeviceIDUtils", "file " + file.getPath() + "is exists.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            saveString("uuid", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the AppsFlyer SDK throws.
     */
    public static String getAppsFlyerUid() {
        String id = null;
        try {
            id = AppsFlyerLib.getInstance().getAppsFlyerUID(App.INSTANCE);
        } catch (Exception ignored) {
        }
        return id;
    }
}
