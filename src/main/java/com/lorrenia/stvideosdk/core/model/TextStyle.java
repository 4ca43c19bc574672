/*
 * Text appearance settings (text, colours, line limit, offsets, scale and typeface) with chained
 * setters that each return this, plus an approximate comparison. maxLines and the offsets default
 * to 0, scale to 1 and typeface to null. text, color and backgroundColor start at Java's defaults
 * of null and 0.
 */
package com.lorrenia.stvideosdk.core.model;

import android.graphics.Typeface;

import java.util.Objects;

/**
 * 文字风格
 *
 */

public class TextStyle {

    private String text;

    private int color;

    private int backgroundColor;

    private int maxLines = 0;

    private float offsetX = 0;

    private float offsetY = 0;

    private float scale = 1f;

    private Typeface typeface = null;

    public String getText() {
        return text;
    }

    public TextStyle setText(String text) {
        this.text = text;
        return this;
    }

    public int getColor() {
        return color;
    }

    public TextStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public TextStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public TextStyle setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public TextStyle setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public float getScale() {
        return scale;
    }

    public TextStyle setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Floats match when they differ by less than 0.01, so a scale of 1.0 matches 1.005. Two
     * null typefaces count as matching.
     */
    public boolean isSameAs(TextStyle style) {
        // text is dereferenced directly, so both this object's text and the style argument must be
        // non-null, or a NullPointerException is thrown. typeface goes through Objects.equals, so
        // null values are fine there.
        return  text.equals(style.text) &&
                color == style.color &&
                backgroundColor == style.backgroundColor &&
                maxLines == style.maxLines &&
                approxEquals(offsetX, style.offsetX) &&
                approxEquals(offsetY, style.offsetY) &&
                approxEquals(scale, style.scale) &&
                Objects.equals(typeface, style.typeface);
    }

    private boolean approxEquals(float a, float b) {
        // The test is strict, so offsets of 0 and 0.02 differ by 0.02 and do not match. NaN in
        // either value makes the comparison false.
        return Math.abs(a - b) < 0.01;
    }

}
