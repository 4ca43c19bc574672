/*
 * Static shortcuts to the App.INSTANCE resources and services: strings, plurals, dimensions,
 * colors, drawables, bitmaps, dp and sp conversion, density, clipboard, bidi text wrapping, status
 * bar height and a text-rendering comparison. Many public methods are aliases that delegate to one
 * implementation such as getString3, getColor2 or dpToPx. Most implementations check the
 * application context for null first. When it is missing, they return a fallback such as an empty
 * string, -1, 0, black, a transparent drawable or an empty array. The only shared state is one
 * BidiFormatter.
 */
package com.lorrenia.framework.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrenia.framework.App;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 对资源取值的封装
 */
public class ResourceUtils {
    /**
     * Built once at class load for the default locale at that moment; a later locale change does
     * not update it.
     */
    private static final androidx.core.text.BidiFormatter bidiFormatter = androidx.core.text.BidiFormatter.getInstance(Locale.getDefault());

    private static Context getAppContext() {
        return App.INSTANCE;
    }

    /**
     * quantity is passed both to pick the plural form and as the single format argument, so a
     * plural "%d items" with 3 gives "3 items".
     */
    public static String getQuantityString2(int id,
                                            int quantity) {
        if (getAppContext() != null)
            return getAppContext()
                    .getResources()
                    .getQuantityString(id, quantity, quantity);
        else
            return "";
    }

    public static String getString(int resId) {
        return getString3(resId);
    }

    public static String getString(int resId, Object... args) {
        return getFormattedString(resId, args);
    }

    public static String getQuantityString(int id, int quantity) {
        return getQuantityString2(id, quantity);
    }

    public static float getDimension(int id) {
        return getDimension2(id);
    }

    public static String[] getStringArray(int id) {
        return getStringArray2(id);
    }

    public static int getColor(int id) {
        return getColor2(id);
    }

    public static Drawable getDrawable(int id) {
        return getDrawable2(id);
    }

    public static Bitmap getBitmap(int id) {
        return getBitmap2(id);
    }

    public static int dp2px(int dpValue) {
        return dpToPx(dpValue);
    }

    public static boolean isRtl() {
        return isLayoutRtl();
    }

    public static String string(int resId) {
        return getString3(resId);
    }

    public static String resString(int resId) {
        return getString3(resId);
    }

    public static String formattedString(int id, Object... args) {
        return getFormattedString(id, args);
    }

    public static int getColor3(int id) {
        return getColor2(id);
    }

    public static Drawable getDrawableCompat(int id) {
        return getDrawable2(id);
    }

    public static String getDrawableUri(int id) {
        return getResourceUri(id);
    }

    public static int getDimensionPixelSize(int id) {
        return getDimensionPixelSize2(id);
    }

    /**
     * Returns -1 when there is no application context; Resources.getDimensionPixelOffset truncates
     * the pixel value instead of rounding it.
     */
    public static int getDimensionPixelOffset(int id) {
        if (getAppContext() != null)
            return getAppContext()
                    .getResources()
                    .getDimensionPixelOffset(id);
        else return -1;
    }

    public static int dip2px(int dpValue) {
        return dpToPx(dpValue);
    }

    public static int dp2Px(int dpValue) {
        return dpToPx(dpValue);
    }

    public static int getDpInPx(int dpValue) {
        return dpToPx(dpValue);
    }

    public static int dpToPxInt(int dpValue) {
        return dpToPx(dpValue);
    }

    /**
     * A float argument selects the dpToPx(float) overload, so the fraction is kept until rounding.
     */
    public static int dpToPxFloat(float dpValue) {
        return dpToPx(dpValue);
    }

    public static boolean getLayoutRtl() {
        return isLayoutRtl();
    }

    public static CharSequence formatText(CharSequence text) {
        return wrapInLocaleDirection(text);
    }

    public static CharSequence safeText(CharSequence text) {
        return wrapInLocaleDirection(text);
    }

    public static String getString3(int resId) {
        if (getAppContext() != null)
            return getAppContext()
                    .getResources()
                    .getString(resId);
        else return "";
    }

    /**
     * The -1 fallback cannot be told apart from a resource whose real value is -1.
     */
    public static int getInteger2(int id) {
        if (getAppContext() != null)
            return getAppContext()
                    .getResources()
                    .getInteger(id);
        else return -1;
    }

    public static float getDimension2(int id) {
        if (getAppContext() != null)
            return getAppContext()
                    .getResources()
                    .getDimension(id);
        else return -1f;
    }

    public static int getDimensionPixelSize2(int id) {
        if (getAppContext() != null)
            return getAppContext()
                    .getResources()
                    .getDimensionPixelSize(id);
        else return -1;
    }

    public static float getFractionOfOne(int id) {
        return getFractionOfParent(id, 1);
    }

    /**
     * The same width is passed as base and as parent base, so "50%" and "50%p" both give 100 for
     * width 200. getFractionOfOne passes 1 and gets the bare fraction, 0.5.
     */
    public static float getFractionOfParent(int id,
                                            int parentWidth) {
        return getFraction2(id, parentWidth, parentWidth);
    }

    public static float getFraction2(int id,
                                     int base,
                                     int pBase) {
        if (getAppContext() != null)
            return getAppContext()
                    .getResources()
                    .getFraction(id, base, pBase);
        else return 0f;
    }

    public static String getFormattedString(int id,
                                            Object... args) {
        // Any exception, such as an unknown id or args that do not match the format, is printed
        // and turns into an empty string.
        try {
            if (getAppContext() != null)
                return getAppContext()
                        .getResources()
                        .getString(id, args);
            else return "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String[] getStringArray2(int id) {
        try {
            if (getAppContext() != null)
                return getAppContext()
                        .getResources()
                        .getStringArray(id);
            else return new String[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String[0];
    }

    public static int[] getIntArray2(int id) {
        try {
            if (getAppContext() != null)
                return getAppContext()
                        .getResources()
                        .getIntArray(id);
            else return new int[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new int[0];
    }

    public static int getColor2(int id) {
        // An id of -1 is treated as no color and gives black without a lookup; a missing context
        // or a failed lookup also gives black.
        if (id == -1)
            return Color.BLACK;

        try {
            if (getAppContext() != null)
                return getAppContext()
                        .getResources()
                        .getColor(id);
            else return Color.BLACK;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Color.BLACK;
    }

    /**
     * Resolves attrRes in the context's theme, following references. With a null context or an
     * unresolved attribute, the new TypedValue's data of 0 is returned.
     */
    public static int resolveThemeAttribute(Context context, int attrRes) {
        final TypedValue typedValue = new TypedValue();

        final Resources.Theme theme = context != null ? context.getTheme() : null;

        if (theme != null)
            theme.resolveAttribute(attrRes, typedValue, true);

        return typedValue.data;
    }

    /**
     * Falls back to a transparent ColorDrawable when the context is missing or the lookup throws.
     */
    public static Drawable getDrawable2(int id) {
        try {
            if (getAppContext() != null)
                return getAppContext()
                        .getResources()
                        .getDrawable(id);
            else return new ColorDrawable(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Only BitmapDrawable resources give a bitmap; other drawable types give null. Lookup
     * exceptions are not caught here.
     */
    public static Bitmap getBitmap2(int id) {
        if (getAppContext() != null) {
            final Drawable drawable = getAppContext()
                    .getResources()
                    .getDrawable(id);

            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        return null;
    }

    public static Bitmap getBitmapFromResource(int id) {
        if (getAppContext() != null)
            return BitmapUtils2.decodeRawResource(getAppContext().getResources(), id);

        return null;
    }

    /**
     * Looks the name up as a drawable in the app's own package. getIdentifier gives 0 when the
     * name is absent, and the same 0 covers a missing context or an exception.
     */
    public static int getDrawableResourceId(String name) {
        if (getAppContext() != null) {
            try {
                Resources res = getAppContext().getResources();
                return res.getIdentifier(name, "drawable", getAppContext().getPackageName());
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * 根据屏幕密度，dp转换成像素
     *
     * @param dpValue dp值
     * @return 像素值
     */
    public static int dpToPx(float dpValue) {
        Context context = getAppContext();
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据屏幕密度，dp转换成像素
     *
     * @param dpValue dp值
     * @return 像素值
     */
    public static int dpToPx(int dpValue) {
        Context context = getAppContext();
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((float) dpValue * scale + 0.5f);
    }

    /**
     * 根据scaledDensity，sp转换成px
     * @param spValue sp值
     * @return px值
     */
    public static float spToPx(float spValue) {
        // Unlike dpToPx, the result stays a float and is not truncated, so 14 sp at scaledDensity
        // 3 gives 42.5. There is no null check on App.INSTANCE.
        final float fontScale = App.INSTANCE.getResources().getDisplayMetrics().scaledDensity;
        return (spValue * fontScale + 0.5f);
    }

    /**
     * 获得屏幕密度
     */
    public static float getDensity() {
        if (getAppContext() == null) return 0f;
        return getAppContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 获得dpi
     */
    public static int getDensityDpi() {
        if (getAppContext() == null) return 0;
        return getAppContext().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取设备当前的密度范围
     */
    public static String getDensityBucket() {
        // Thresholds map density to a bucket: 1.0 or less is mdpi, 1.5 is hdpi, 2.0 is xhdpi, 2.75
        // and 3.0 are xxhdpi, and anything above 3.0 is xxxhdpi.
        final float density = getAppContext().getResources().getDisplayMetrics().density;
        if (density <= 1.0f) {
            return "mdpi";
        } else if (density < 2.0f) {
            return "hdpi";
        } else if (density < 2.5) {
            return "xhdpi";
        } else if (density <= 3.0f) {
            return "xxhdpi";
        } else {
            return "xxxhdpi";
        }
    }

    public static LayoutInflater getLayoutInflater() {
        // The inflater is tied to the application context, so views inflated with it get no
        // activity theme.
        return LayoutInflater.from(getAppContext());
    }

    /**
     * 取得资源uri
     *
     * @param resourceId 资源id
     */
    public static String getResourceUri(int resourceId) {
        final Resources resources = getAppContext().getResources();
        return Uri.parse(String.format("%s://%s/%s/%s",
                ContentResolver.SCHEME_ANDROID_RESOURCE,
                resources.getResourcePackageName(resourceId),
                resources.getResourceTypeName(resourceId),
                resources.getResourceEntryName(resourceId))).toString();
    }

    public static void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * 复制到剪贴板
     */
    public static void copyToClipboard(String label,
                                       String text) {
        ClipboardManager clipboard = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 清空剪贴板
     */
    public static void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Clears by replacing the primary clip with a plain-text clip whose label and text are
            // null.
            ClipData clip = ClipData.newPlainText(null, null);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 获取剪贴板文本
     */
    public static String getClipboardText() {
        // Returns the text of the first clip item. Returns an empty string when there is no clip,
        // no item or no text, or when any Throwable occurs.
        try {
            ClipboardManager clipboard = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null && clipboard.hasPrimaryClip()) {
                final ClipData primaryClip = clipboard.getPrimaryClip();

                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    final ClipData.Item item = primaryClip.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        return item.getText().toString();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    /**
     * Check the current layout is RTL language or LTR language
     *
     * @return true when the current layout is RTL language
     */
    public static boolean isLayoutRtl() {
        // Reads the layout direction from the app configuration, unlike isLocaleRtl, which looks
        // at the locale's display name.
        return getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Check the locale is RTL language
     *
     * @return true when the locale is RTL language
     * @see Character#getDirectionality(char)
     */
    public static boolean isLocaleRtl() {
        // Takes the directionality of the first character of the default locale's display name; a
        // name starting with an Arabic or Hebrew letter counts as RTL.
        final int directionality = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Wrap the {@code text} for bidi display if the locale is RTL language
     *
     * @param text the text to be wrapped
     * @return the wrapped text
     */
    public static CharSequence wrapIfRtlStart(CharSequence text) {
        // FIRSTSTRONG_LTR decides direction from the first strong character and falls back to
        // left-to-right; wrapIfRtlEnd differs only in falling back to right-to-left.
        return isLocaleRtl() ? bidiFormatter.unicodeWrap(text, androidx.core.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR) : text;
    }

    /**
     * Wrap the {@code text} for bidi display if the locale is RTL language
     *
     * @param text the text to be wrapped
     * @return the wrapped text
     */
    public static CharSequence wrapIfRtlEnd(CharSequence text) {
        return isLocaleRtl() ? bidiFormatter.unicodeWrap(text, androidx.core.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL) : text;
    }

    /**
     * Wrap the {@code text} for bidi display
     *
     * @param text the text to be wrapped
     * @return the wrapped text
     */
    public static CharSequence wrapInLocaleDirection(CharSequence text) {
        // Wraps whatever the locale, using the locale's direction as the heuristic.
        return bidiFormatter.unicodeWrap(text, androidx.core.text.TextDirectionHeuristicsCompat.LOCALE);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // When the status bar is shown, the top of the visible window frame is its height; 0 means
        // it could not be measured this way.
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                // Next, reads the framework's internal status_bar_height dimen id by reflection;
                // any failure is printed and leaves the height at 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        if (statusBarHeight == 0) {
            // Last resort: 25 dp converted to pixels.
            statusBarHeight = dpToPx(25);
        }
        return statusBarHeight;
    }

    /**
     * 比较两个文字的渲染结果是否不同
     */
    public static boolean compareTextRendering(String s1, String s2) {
        // Draws each string in red on a gray bitmap and reports whether the pixels differ. Both
        // bitmaps take the narrower measured width, with half of it as height, so widths 80 and
        // 100 give 80 by 40 bitmaps. The baseline at width / 2 is the bottom edge, so mostly what
        // sits above the baseline is compared.
        Paint p = new Paint();
        int width1 = (int) p.measureText(s1);
        int width2 = (int) p.measureText(s2);

        int width = width1 > width2 ? width2 : width1;

        // A string that measures under one pixel gives width 0, which would make the bitmap sizes
        // invalid, so the result is false.
        if (width <= 0) {
            return false;
        }

        Bitmap bitmap1 = Bitmap.createBitmap(width, width / 2, Bitmap.Config.RGB_565);
        Bitmap bitmap2 = Bitmap.createBitmap(width, width / 2, Bitmap.Config.RGB_565);

        Canvas c1 = new Canvas(bitmap1);
        Canvas c2 = new Canvas(bitmap2);
        c1.drawColor(Color.GRAY);
        c2.drawColor(Color.GRAY);

        Paint p1 = new Paint();
        p1.setColor(Color.RED);
        p1.setStrokeWidth(1);

        float baseLine = width / 2;
        c1.drawText(s1, 0, baseLine, p1);
        c2.drawText(s2, 0, baseLine, p1);
        boolean result = !bitmap1.sameAs(bitmap2);
        // The bitmaps are recycled only after sameAs, which needs them intact.
        BitmapUtils2.recycle(bitmap1);
        BitmapUtils2.recycle(bitmap2);

        return result;
    }
}
