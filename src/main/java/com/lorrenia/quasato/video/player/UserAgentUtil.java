/*
 * Builds the user agent string that ExoVideoPlayer gives its data source factory, from a library
 * name, the app's version name and the Android release.
 */
package com.lorrenia.quasato.video.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class UserAgentUtil {
    public static String buildUserAgent(Context context, String libraryName) {
        String versionName = "?";
        try {
            String packageName = context.getPackageManager() != null ? context.getPackageName() : context.getPackageName();
            // Any exception here, a missing package included, leaves the version as "?"; a null
            // versionName ends up as the text null.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception e) {
            // the version stays "?" when it cannot be read
        }
        // For example, library name "lib" and version 1.0 on Android 9 give lib/1.0 (Linux;Android
        // 9) ExoPlayerLib/2.9.5.
        return libraryName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.9.5";
    }
}
