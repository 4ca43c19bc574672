package com.lorrenia.framework.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorrenia.framework.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Which other apps are installed, as far as the system lets this app see them.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            App.INSTANCE.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The package names of the installed apps that this app is allowed to see.
     */
    public static List<String> getInstalledAllowedPackages() {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : App.INSTANCE.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
