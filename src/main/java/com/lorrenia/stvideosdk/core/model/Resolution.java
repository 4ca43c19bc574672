/*
 * Mutable width and height pair with static factories that map numeric level, preset, quality and
 * mode codes to fixed sizes. Each factory returns a new instance, so a caller can change it with
 * setSize without affecting others.
 */
package com.lorrenia.stvideosdk.core.model;

public class Resolution {

    public int width;

    public int height;

    public Resolution(int w, int h) {
        width = w;
        height = h;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Thresholds are checked from the highest down: 250 gives 180x240, 100 gives 180x180, and
     * anything below 100 falls back to the same 180x320 as 300 and above.
     */
    public static Resolution forLevel(int level) {
        if (level >= 300) {
            return new Resolution(180, 320);
        } else if (level >= 200) {
            return new Resolution(180, 240);
        } else if (level >= 100) {
            return new Resolution(180, 180);
        } else {
            return new Resolution(180, 320);
        }
    }

    /**
     * Only six codes are listed. 302 and any other value, including 0 or a negative number, yield
     * 720x1280.
     */
    public static Resolution forPreset(int preset) {
        switch (preset) {
            case 101:
                return new Resolution(480, 480);
            case 102:
                return new Resolution(720, 720);
            case 201:
                return new Resolution(480, 640);
            case 202:
                return new Resolution(720, 960);
            case 301:
                return new Resolution(360, 640);
            case 302:
            default:
                return new Resolution(720, 1280);
        }
    }

    /**
     * Values of 300 or more give 640x360, which is wider than tall. Every other value gives
     * 640x480.
     */
    public static Resolution forQuality(int quality) {
        if (quality >= 300) {
            return new Resolution(640, 360);
        } else {
            return new Resolution(640, 480);
        }
    }

    /**
     * Codes 101 and 201 share a size, as do 102 and 202. Unlike forPreset, 101 gives 480x640 here
     * rather than 480x480.
     */
    public static Resolution forMode(int mode) {
        switch (mode) {
            case 101:
            case 201:
                return new Resolution(480, 640);
            case 102:
            case 202:
                return new Resolution(720, 960);
            case 301:
                return new Resolution(360, 640);
            case 302:
            default:
                return new Resolution(720, 1280);
        }
    }

}
