package com.lorrenia.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that can lay a black fog over its image: the fog alpha runs from 0 (image shown
 * clear, the default) to 255 (image covered).
 */
public class EnhancedImageView extends AppCompatImageView {
    private int fogAlpha;

    public EnhancedImageView(Context context) {
        super(context);
    }

    public EnhancedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values outside 0..255 are clamped.
     */
    public void setFogAlpha(int alpha) {
        int clamped = Math.max(0, Math.min(255, alpha));
        if (clamped != fogAlpha) {
            fogAlpha = clamped;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fogAlpha > 0) {
            canvas.drawColor(Color.argb(fogAlpha, 0, 0, 0));
        }
    }
}
