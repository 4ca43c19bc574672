package com.lorrenia.quasato.utils;

import java.util.Collections;
import java.util.Set;

/**
 * Camera quirks by device model.
 */
public class DeviceModelUtils {
    /** Models that must stop the camera preview before releasing it; no file names one. */
    private static final Set<String> STOP_PREVIEW_MODELS = Collections.emptySet();

    public static boolean shouldStopPreview(String model) {
        return STOP_PREVIEW_MODELS.contains(model);
    }
}
