// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): Util under its renamed name o: f(context, name) = getUserAgent,
// y(name) = inferContentType (0 DASH, 1 SmoothStreaming, 2 HLS, 3 other), e = MODEL.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class o {
    public static final String e = Build.MODEL;

    private o() {
    }

    public static String f(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.9.6";
    }

    public static int y(String fileName) {
        String name = fileName.toLowerCase();
        if (name.endsWith(".mpd")) return 0;
        if (name.endsWith(".m3u8")) return 2;
        if (name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith(".ism/manifest") || name.endsWith(".isml/manifest")) return 1;
        return 3;
    }
}
