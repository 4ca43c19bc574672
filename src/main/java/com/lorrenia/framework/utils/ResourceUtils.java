package com.lorrenia.framework.utils;

import android.view.View;

import com.lorrenia.framework.App;

/** Minimal copy (fw-base) of the framework's resource helpers: the members fw-base code calls. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** True when the app's layout runs right to left. */
    public static boolean isLayoutRtl() {
        return App.INSTANCE.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
