package com.lorrenia.framework.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU, for radii that RenderScript doesn't take (above 25) or when
 * RenderScript fails: three passes of a moving-average (box) blur each way, close to a Gaussian
 * blur of the given radius.
 */
public final class StackBlur {

    private StackBlur() {
    }

    /**
     * @param canReuseInBitmap true to blur the given bitmap itself when it is mutable; false to
     *                         blur a copy
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source
                : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        int pass = Math.max(1, radius / 3);
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, buffer, w, h, pass, true);
            boxBlur(buffer, pixels, w, h, pass, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One moving-average pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int p = src[start + clamp(k, length) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
            }
            int count = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) ((a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count));
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
