/*
 * Image span that positions its drawable relative to the surrounding text. draw moves the canvas
 * according to the chosen alignment before drawing. getSize returns the drawable's width and
 * rewrites the line's font metrics around the drawable's vertical middle.
 */
package com.lorrenia.ktvlib.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 处理显示图标跟文字显示对齐问题
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        if (b != null) {
            canvas.save();
            // Baseline alignment lifts the image by the font descent from the line bottom; bottom
            // alignment keeps it flush with the bottom.
            int transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            } else if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BOTTOM) {
                transY = bottom - b.getBounds().bottom;
            } else {
                // Any other alignment centers the image on the text: y = 40, ascent -30 and
                // descent 8 give a middle of 29, so a 20px-high drawable is moved to 29 - 10 = 19.
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                transY = ((y + fm.descent) + (y + fm.ascent)) / 2
                        - b.getBounds().bottom / 2;
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } else {
            // Without a drawable the base ImageSpan draws instead.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // fm is null when only the width is measured. Otherwise the metrics become a band around
        // the drawable's half height: a 40px drawable with a 20px font gives ascent -25 and
        // descent 15.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // Width is the bounds' right edge, which equals the width only when the bounds start at 0.
        return rect.right;
    }
}
