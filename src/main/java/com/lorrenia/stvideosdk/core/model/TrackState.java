/*
 * Mutable holder for an index, a count, a path, text, a width, a height and an optional
 * CropRegion. index and count start at 0, and the other fields start at null or 0.
 */
package com.lorrenia.stvideosdk.core.model;

public class TrackState {

    private int index = 0;

    private int count = 0;

    private String path;

    private String text;

    private int width;

    private int height;

    private CropRegion region;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public CropRegion getRegion() {
        return region;
    }

    /**
     * Stores the reference rather than a copy, so later changes to that CropRegion are visible
     * through this object.
     */
    public void setRegion(CropRegion region) {
        this.region = region;
    }

    /**
     * setRegion(null) makes this false again, so callers should check it before using getRegion.
     */
    public boolean hasRegion() {
        return region != null;
    }

}
