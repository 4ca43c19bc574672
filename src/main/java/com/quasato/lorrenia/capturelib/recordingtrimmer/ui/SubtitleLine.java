/*
 * Holds one timed subtitle entry of up to two text lines, builds an Android StaticLayout for it at
 * a given width and alignment, and orders entries by start time. The width field is a separate
 * value set from outside, and each buildLayout call resets it to Float.MIN_VALUE, discarding any
 * width set earlier.
 */
package com.quasato.lorrenia.capturelib.recordingtrimmer.ui;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

class SubtitleLine implements Comparable {

    private long startTime;
    private long endTime;
    private String firstLine;
    private String secondLine;
    private StaticLayout layout;
    /**
     * Float.MIN_VALUE marks a width not yet set; it is the smallest positive float, not a negative
     * value.
     */
    private float width = Float.MIN_VALUE;
    private boolean highlighted;
    private boolean dimmed;

    @Override
    public int compareTo(Object o) {
        // Casts to SubtitleLine, so comparing with any other type throws ClassCastException.
        return compareStart((SubtitleLine) o);
    }

    // dimmed : 是否被置灰
    SubtitleLine(long startTime, long endTime, String firstLine, String secondLine, boolean highlighted, boolean dimmed) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.highlighted = highlighted;
        this.dimmed = dimmed;
    }

    void buildLayout(TextPaint paint, int width, int alignment) {
        Layout.Alignment layoutAlignment;
        // Maps 1 to ALIGN_NORMAL and 2 to ALIGN_OPPOSITE; 0 and every other value fall back to
        // centred text.
        switch (alignment) {
            case 1:
                layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 2:
                layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 0:
            default:
                layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }

        // A spacing multiplier of 1.0 and extra spacing of 0 keep the paint's own line height;
        // includepad false leaves out extra font padding.
        layout = new StaticLayout(buildText(), paint, width, layoutAlignment, 1.0f, 0.0f, false);
        this.width = Float.MIN_VALUE;
    }

    long getStartTime() {
        return startTime;
    }

    long getEndTime() {
        return endTime;
    }

    StaticLayout getLayout() {
        return layout;
    }

    int getHeight() {
        // Returns 0 while no layout has been built yet.
        if (layout == null) {
            return 0;
        }
        return layout.getHeight();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    private String buildText() {
        // Joins the two lines with a newline only when secondLine is non-empty; otherwise only the
        // first line is laid out.
        if (!TextUtils.isEmpty(secondLine)) {
            return firstLine + "\n" + secondLine;
        }
        return firstLine;
    }

    public int compareStart(SubtitleLine subtitle) {
        if (subtitle == null) return -1;
        // Sorts by start time difference cast to int, e.g. starts 3000 and 1000 give 2000, so the
        // earlier start comes first; a null argument puts this entry first.
        return (int) (this.startTime - subtitle.getStartTime());
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isDimmed() {
        return dimmed;
    }
}
