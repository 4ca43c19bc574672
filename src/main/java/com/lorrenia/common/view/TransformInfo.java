/*
 * Holds a fixed scale, center point and orientation and is Serializable. The center is kept as two
 * floats, and getCenter builds a new PointF on each call, so changing the returned point does not
 * change this object.
 */
package com.lorrenia.common.view;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * 位移信息
 */
public class TransformInfo implements Serializable {

    private final float scale;
    private final float centerX;
    private final float centerY;
    private final int orientation;

    public TransformInfo(float scale, PointF center, int orientation) {
        this.scale = scale;
        // center must be non-null because its fields are read here.
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }
}
