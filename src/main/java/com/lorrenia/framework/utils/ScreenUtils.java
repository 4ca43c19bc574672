/*
 * Reads screen dimensions and shape from the default display through App.INSTANCE and derives
 * values from them: usable versus real height, navigation bar height, aspect-ratio classes and
 * long-screen detection. Only the width is cached, in cachedWidth, until refresh clears it, and
 * every other value is read afresh on each call. Several public methods are aliases that forward
 * to these readers. Reflection reaches getRealMetrics, internal window attributes and an
 * activity's orientation field.
 */
package com.lorrenia.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorrenia.framework.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtils {

    private static final String TAG = ScreenUtils.class.getSimpleName();

    /**
     * Zero means the width has not been read yet; getScreenWidth fills it on demand.
     */
    private static int cachedWidth = 0;

    /** Reads the screen width into the cache if it is not there yet. */
    public static void init() {
        getScreenWidth();
    }

    /** Reads the screen width again, after a rotation or resize. */
    public static void refresh() {
        cachedWidth = 0;
        getScreenWidth();
    }

    public static int getScreenWidth() {
        if (cachedWidth <= 0) {
            WindowManager windowMgr = (WindowManager) App.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
            // This is the usable width of the default display at the first call, so after a
            // rotation it stays stale until refresh is called.
            cachedWidth = windowMgr.getDefaultDisplay().getWidth();
        }
        return cachedWidth;
    }

    /** True while the app's current configuration is landscape. */
    public static boolean isLandscape() {
        return App.INSTANCE.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * getRealMetrics includes system decorations such as the navigation bar. With no WindowManager
     * the metrics stay at 0, and 0 is returned.
     */
    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) App.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    /** Real width, with system decorations, as getRealScreenHeight. Returns 0 when no WindowManager is available. */
    public static int getRealScreenWidth() {
        WindowManager wm = (WindowManager) App.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.widthPixels;
    }

    /**
     * getMetrics reports the usable area, which leaves out system decorations such as the
     * navigation bar.
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) App.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    /**
     * @return if 1.0*width/realHeight <= 0.4737, return 2<br/>
     * else if <=0.5, return 1<br/>
     * else return 0.
     */
    public static int getScreenRatioType() {
        AppLog.debug("width: " + getScreenWidth() + "<--->height: " + getScreenHeight()
                + "<--->realHeight: " + getRealScreenHeightCompat());
        // Divides the cached width by the real height. For example, 1080 / 2340 ≈ 0.46 gives 2,
        // 1080 / 2160 = 0.5 gives 1 and 1080 / 1920 ≈ 0.56 gives 0.
        double ratio = getScreenWidth() * 1.0f / getRealScreenHeightCompat();
        if (ratio <= 0.4737) {
            return 2;
        } else if (ratio > 0.4737 && ratio <= 0.5) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Real height minus usable height, e.g. 2340 - 2214 = 126.
     */
    public static int getNavBarHeight() {
        return getRealScreenHeightCompat() - getScreenHeight();
    }

    /**
     * 是否是长屏（长边与短边之比 >= 1.97）
     */
    public static boolean isLongScreen() {
        // Below Lollipop the answer is always false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        boolean is2k = false;
        WindowManager wm = (WindowManager) App.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point screenSize = new Point();
            display.getRealSize(screenSize);
            float shortSide;
            int longSide;
            if (screenSize.x < screenSize.y) {
                shortSide = screenSize.x;
                longSide = screenSize.y;
            } else {
                shortSide = screenSize.y;
                longSide = screenSize.x;
            }

            // shortSide is a float, so this is not integer division: 2340 / 1080 ≈ 2.17 counts as
            // long, while 1920 / 1080 ≈ 1.78 does not.
            float ratio = longSide / shortSide;

            is2k = ratio >= 1.97f;
        }

        return is2k;
    }

    public static int getRealScreenHeightCompat() {
        // Starts from the usable height, so that if the reflective getRealMetrics call fails the
        // method still returns a value, just without decorations.
        int realScreenHeight = getScreenHeight();

        WindowManager wm = (WindowManager) App.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realScreenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return realScreenHeight;

    }

    public static int getContentScreenHeight() {
        // When DeviceUtils2.isXiaomi holds and the global setting force_fsg_nav_bar is non-zero,
        // the real height is returned; otherwise the usable height is returned.
        if (DeviceUtils2.isXiaomi() && Settings.Global.getInt(App.INSTANCE.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            return getRealScreenHeightCompat();
        } else {
            return getScreenHeight();
        }
    }

    /**
     * An alias of getScreenWidth, so it shares the cached value.
     */
    public static int getWidth() {
        return getScreenWidth();
    }

    /** The usable height, without system decorations. */
    public static int getVisibleHeight() {
        return getScreenHeight();
    }

    public static int getAvailableHeight() {
        return getContentScreenHeight();
    }

    /** The real height, with system decorations. */
    public static int getWindowHeight() {
        return getRealScreenHeightCompat();
    }

    public static int getScreenType() {
        return getScreenRatioType();
    }

    public static int getNavigationBarHeight() {
        return getNavBarHeight();
    }

    public static boolean isNavigationBarShown(Context context) {
        return hasNavigationBar(context);
    }

    public static boolean hasNavBar(Context context) {
        return hasNavigationBar(context);
    }

    /**
     * Reads the given context's resource display metrics rather than the WindowManager, so the
     * result follows that context's configuration.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    public static boolean hasNavigationBar(Context context) {
        // On long-screen Xiaomi devices the bar counts as present only while force_fsg_nav_bar is
        // 0. Every other device is answered by DeviceUtils2.hasNavigationBar.
        if (isLongScreen() && DeviceUtils2.isXiaomi()) {
            return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
        } else {
            return DeviceUtils2.hasNavigationBar(context);
        }
    }

    /**
     * 是否半透明或者浮窗模式
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array and the hidden static
            // ActivityInfo.isTranslucentOrFloating through reflection. Any failure along the way
            // leaves the result false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // The TypedArray is recycled even if the reflective call throws.
                ta.recycle();
            }
        } catch (Throwable e) {

        }
        return isTranslucentOrFloating;
    }


    public static boolean unlockOrientation(Activity activity) {
        try {
            // Overwrites screenOrientation in the activity's private mActivityInfo with
            // SCREEN_ORIENTATION_UNSPECIFIED, and returns false if the field cannot be read or
            // written.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }


}
