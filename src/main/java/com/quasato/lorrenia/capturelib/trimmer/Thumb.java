/*
 * Holds the two drag handles of a range selector, each with its bitmap, index and horizontal
 * positions. createFrames builds both handles from drawable resources and places them inside a
 * frame of the given width. Callers then update the positions, offset and touch point as the
 * handles move.
 */
package com.quasato.lorrenia.capturelib.trimmer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;
import java.util.Vector;

/**
 * Class Thumb contract the cursor to define the time point
 */
public class Thumb {
    /**
     * 0 for the start handle and 1 for the end handle, as assigned in createFrames.
     */
    private int index;
    private int startX = 0;
    private int endX = 0;
    private Bitmap bitmap;
    private float scale;
    private int width;
    private int height;
    private float offset;
    /** Where the finger last touched this thumb, to move it by the drag's distance. */
    private float touchX;

    private Thumb() {
    }

    public int getIndex() {
        return index;
    }

    private void setIndex(int index) {
        this.index = index;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Caches the bitmap's width and height, so the bitmap must be non-null.
     */
    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

    }

    /**
     * Example with frameWidth 1000, padding 20 and 30-pixel bitmaps: the start handle gets endX 20
     * and startX 50, while the end handle gets both at 950.
     */
    public static List<Thumb> createFrames(Resources resources, int frameWidth, int padding, int startResId, int endResId) {
        List<Thumb> thumbs = new Vector<>();
        for (int i = 0; i < 2; i++) {
            Thumb would = new Thumb();
            would.setIndex(i);
            if (i == 0) {
                would.setBitmap(BitmapFactory.decodeResource(resources, startResId));
                would.setEndX(padding);
                would.setStartX(would.width + padding);
            } else {
                would.setBitmap(BitmapFactory.decodeResource(resources, endResId));
                would.setEndX(frameWidth - padding - would.width);
                would.setStartX(frameWidth - padding - would.width);
            }
            thumbs.add(would);
        }
        return thumbs;
    }

    /**
     * Needs a non-empty list; with the output of createFrames this is the start handle's bitmap
     * width.
     */
    public static int getFirstWidth(List<Thumb> thumbs) {
        return thumbs.get(0).getWidth();
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Stores the raw finger position, which is read back unchanged through getTouchOffsetX.
     */
    public void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public float getTouchOffsetX() {
        return touchX;
    }
}
