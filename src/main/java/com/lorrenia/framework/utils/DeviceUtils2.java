package com.lorrenia.framework.utils;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.lorrenia.framework.App;

/**
 * Minimal copy (fw-net) of the framework's device helper: the members the gateway and network
 * code call.
 */
public class DeviceUtils2 {

    /**
     * The installed version code of the app, 0 when it can't be read.
     */
    public static int getVersionCode() {
        try {
            PackageInfo info = App.INSTANCE.getPackageManager().getPackageInfo(App.INSTANCE.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The store the app was installed from, "" when unknown.
     */
    public static String getChannel() {
        try {
            String installer = App.INSTANCE.getPackageManager().getInstallerPackageName(App.INSTANCE.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The device's preferred ABI, e.g. "arm64-v8a".
     */
    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
