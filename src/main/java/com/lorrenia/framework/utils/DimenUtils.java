/*
 * Converts between dp, sp and pixels with the display metrics of App.INSTANCE, and parses strings
 * such as "12.5dp" into pixels through TypedValue.
 */
package com.lorrenia.framework.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lorrenia.framework.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DimenUtils {

    /**
     * Adds 0.5 and truncates to round: 10dp at density 2.75 is 27.5, giving 28. Truncation goes
     * toward zero, so -10dp gives -27.
     */
    public static int dpToPx(float dpValue) {
        float scale = App.INSTANCE.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int dp2px(float dpValue) {
        return dpToPx(dpValue);
    }

    /** The pixel size of a dimension resource. */
    public static int dimenToPx(int dimenRes) {
        return ResourceUtils.getDimensionPixelSize2(dimenRes);
    }

    public static int pxToDp(float pixelValue) {
        float scale = App.INSTANCE.getResources().getDisplayMetrics().density;
        return (int) ((pixelValue / scale) + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the font scale, and returns a float with 0.5 added but
     * not truncated: 14 at scale 3 gives 42.5.
     */
    public static float spToPx(float dpValue) {
        float scale = App.INSTANCE.getResources().getDisplayMetrics().scaledDensity;
        return (dpValue * scale + 0.5f);
    }

    public static float parseDimension(String strValue) {
        Pattern p = Pattern.compile("^(-?\\d+(?:\\.\\d+)?)(\\w+)$"); // a decimal number followed by a unit
        Matcher m = p.matcher(strValue);
        if (m.find()) {
            DisplayMetrics metrics = App.INSTANCE.getResources().getDisplayMetrics();
            float value = Float.parseFloat(m.group(1));
            String unit = m.group(2).toLowerCase();

            // The unit is lower-cased first, so "16DP" matches "dp"; a unit outside the switch
            // keeps code 0, which is COMPLEX_UNIT_PX, so the number is taken as pixels.
            int dimenCode = 0;
            switch (unit) {
                case "px":
                    dimenCode = TypedValue.COMPLEX_UNIT_PX;
                    break;
                case "dp":
                case "dip":
                    dimenCode = TypedValue.COMPLEX_UNIT_DIP;
                    break;
                case "sp":
                    dimenCode = TypedValue.COMPLEX_UNIT_SP;
                    break;
                case "pt":
                    dimenCode = TypedValue.COMPLEX_UNIT_PT;
                    break;
                case "in":
                    dimenCode = TypedValue.COMPLEX_UNIT_IN;
                    break;
                case "mm":
                    dimenCode = TypedValue.COMPLEX_UNIT_MM;
                    break;
            }
            // e.g. "16dp" at density 2 returns 32.0; input the pattern rejects, such as "1.5 dp"
            // with a space, returns 0.
            return TypedValue.applyDimension(dimenCode, value, metrics);
        } else {
            return 0;
        }
    }
}
