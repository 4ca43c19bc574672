/*
 * Turns off the FBO pool option in CoreModule.INSTANCE for device models that match an entry in
 * blockedModels.
 */
package com.lorrenia.stvideosdk.core.image;

import android.os.Build;

import java.util.ArrayList;

public class CoreInitializer {

    private static final ArrayList<String> blockedModels = new ArrayList<>(4);
    private static final ArrayList<String> pixelModels = new ArrayList<>(4);


    static {
        blockedModels.add("infinix");
        blockedModels.add("redmi 6a");

        pixelModels.add("pixel");
    }


    /**
     * Matching is a case-insensitive substring test, so a model such as "Redmi 6A Pro" matches
     * "redmi 6a". applyDefaults sets slot 11 back to 1, so this must run after any applyDefaults
     * call to keep the pool off.
     */
    public static void checkDevicesAdaptation() {
        // An empty model string returns before any logging or matching.
        if (Build.MODEL.isEmpty()) return;
        String model = Build.MODEL.toLowerCase();
        Logger.debug("checkDevicesAdaptation()-->>MODEL: " + Build.MODEL);

        for (String s : blockedModels) {
            if (model.contains(s)) {
                CoreModule.INSTANCE.setFboPoolEnabled(false);
                Logger.debug("checkDevicesAdaptation()-->>disable_fbo_pool.");
                return;
            }
        }
    }


    private static boolean enabled = true;


    public static boolean isEnabled() {
        return enabled;
    }
}
