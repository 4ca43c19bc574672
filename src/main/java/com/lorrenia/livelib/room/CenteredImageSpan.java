/*
 * Draws an image span vertically centered on the text's ascent-to-descent band instead of sitting
 * on the baseline.
 */
package com.lorrenia.livelib.room;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(final Drawable d) {
        super(d);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x,
                     final int top, final int y, final int bottom, final Paint paint) {
        final Drawable b = getDrawable();
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // vertically center the drawable on the text between ascent and descent
        final int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;

        // Example: baseline 100, ascent -30 and descent 10 put the text middle at 90, and bounds
        // bottom 40 gives an offset of 70. save and restore keep the shift off later drawing.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
