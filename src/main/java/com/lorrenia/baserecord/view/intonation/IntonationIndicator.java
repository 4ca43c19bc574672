/*
 * Holds the position of a bitmap marker and draws it scaled to 12 dp wide, keeping the bitmap's
 * aspect ratio. setup must run before draw; IntonationDrawer calls it from setSize and afterwards
 * moves the marker only vertically through setOffsetY.
 */
package com.lorrenia.baserecord.view.intonation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.lorrenia.framework.utils.ResourceUtils;

/**
 * 音调图的指示器
 * IntonationIndicator，在音调图上的指示器的Bitmap
 */
public class IntonationIndicator {

    private Bitmap bitmap;
    private RectF bounds = new RectF();

    // 指示器的绘制位置
    private int offsetX;
    private int offsetY;

    private int indicatorWidth;
    private int scaledHeight;
    private int viewHeight;

    public void setup(Context context, int viewWidth, int viewHeight, Bitmap bitmap) {
        this.bitmap = bitmap;
        // 默认放置到整个图片的 6分之一 的位置
        this.offsetX = viewWidth / 6 - bitmap.getWidth();
        this.offsetY = viewHeight / 2 - bitmap.getHeight() / 2;
        this.viewHeight = viewHeight;
        indicatorWidth = ResourceUtils.dpToPx(12);
        // Example: a 48×96 bitmap with 12 dp equal to 36 px gives rate 0.75 and scaledHeight 72.
        float rate = 1f * indicatorWidth / bitmap.getWidth();
        this.scaledHeight = (int) (rate * bitmap.getHeight());
    }

    /**
     * 将指示器绘制到目标的位置
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        canvas.save();
        bounds.set(offsetX, offsetY, offsetX + this.indicatorWidth, offsetY + scaledHeight);
        canvas.drawBitmap(bitmap, null, bounds, null);
        canvas.restore();
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }
}
