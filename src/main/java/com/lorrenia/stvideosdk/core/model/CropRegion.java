/*
 * Holds a rectangle as four float edges plus a separate integer width and height. setBounds and
 * setSize update the two groups independently, and nothing checks that the edges are ordered or
 * agree with the size.
 */
package com.lorrenia.stvideosdk.core.model;

@SuppressWarnings("unused")
public class CropRegion {

    private float left;

    private float top;

    private float right;

    private float bottom;

    private int width;

    private int height;

    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String describe() {
        // Joins the edges in left, top, right, bottom order, so bounds (0, 0, 1, 1) give
        // "0.0,0.0,1.0,1.0".
        return left + "," + top + "," + right + "," + bottom;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
