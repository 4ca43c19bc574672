package com.lorrenia.quasato.util;

import com.bumptech.glide.Glide;
import com.lorrenia.framework.App;

/**
 * The in-memory image cache: under memory pressure the application drops Glide's decoded bitmaps
 * (memory cache and bitmap pool) beside its data caches.
 */
public final class MemoryCacheUtils {

    private MemoryCacheUtils() {
    }

    /**
     * Must run on the main thread, as Application.onLowMemory does.
     */
    public static void clearMemory() {
        Glide.get(App.INSTANCE).clearMemory();
    }
}
