/*
 * Mutable holder for one video clip's file path, position, size, duration and rotation, filled
 * through chained setters that each return this.
 */
package com.lorrenia.quasato.byte_.video;

public class VideoAssemblyParam {
    public String path;
    public int x;
    public int y;
    public int width;
    public int height;
    public int duration;
    public int rotation;

    public VideoAssemblyParam setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Width and height are always set together here; nothing checks them against zero or negative
     * values.
     */
    public VideoAssemblyParam setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public VideoAssemblyParam setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public VideoAssemblyParam setRotation(int rotation) {
        this.rotation=rotation;
        return this;
    }

    public VideoAssemblyParam setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public String toString() {
        // The string lists path, position, size and duration, but not rotation.
        return "VideoAssemblyParam{" +
                "path='" + path + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                '}';
    }
}
