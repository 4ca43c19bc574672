// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): images and texts that replace layers of an animation by key.
// f(bitmap, key) = setDynamicImage, f(text, paint, key) = setDynamicText.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.TextPaint;

import java.util.HashMap;

public class SVGADynamicEntity {
    final HashMap<String, Bitmap> dynamicImages = new HashMap<>();
    final HashMap<String, String> dynamicTexts = new HashMap<>();
    final HashMap<String, TextPaint> dynamicTextPaints = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public void f(Bitmap bitmap, String forKey) {
        setDynamicImage(bitmap, forKey);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicTexts.put(forKey, text);
        dynamicTextPaints.put(forKey, textPaint);
    }

    public void f(String text, TextPaint textPaint, String forKey) {
        setDynamicText(text, textPaint, forKey);
    }
}
