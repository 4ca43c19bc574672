package com.lorrenia.framework.utils;

import android.content.pm.PackageInfo;

import com.lorrenia.framework.App;

/**
 * Minimal copy (fw-net) of the framework's device helper: the members the gateway code calls.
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
}
