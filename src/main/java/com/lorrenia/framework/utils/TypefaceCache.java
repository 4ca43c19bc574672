/*
 * Loads TTF fonts from the assets fonts folder, caches them by file name in a static table shared
 * by all callers, and applies them to TextViews.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Hashtable;

public class TypefaceCache {

    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static void applyFont(TextView textView, String typefaceName, Context context) {
        // A null name or failed load leaves the view's typeface unchanged.
        if(typefaceName == null) return;
        Typeface typeface = getTypeface(typefaceName, context);
        if (typeface != null) { textView.setTypeface(typeface); }
    }

    public static Typeface getTypeface(String typefaceName, Context context) {
        // The suffix is added before lookup, so "title" and "title.ttf" share an entry; a failed
        // load returns null uncached, so it is retried.
        if (!typefaceName.endsWith(".ttf")) {
            typefaceName += ".ttf";
        }
        Typeface tempTypeface = typefaceCache.get(typefaceName);

        if (tempTypeface == null) {
            try {
                tempTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
                typefaceCache.put(typefaceName, tempTypeface);
            }
            catch (Exception e) {
                return null;
            }
        }
        return tempTypeface;
    }
}
