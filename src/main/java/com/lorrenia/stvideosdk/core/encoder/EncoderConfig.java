/*
 * Mutable settings for a video encoder: size, key-frame interval, bit rate and frame rate. Each
 * setter returns the same object, so calls can be chained after create(). The fields are
 * package-private, so classes in this package can read them directly.
 */
package com.lorrenia.stvideosdk.core.encoder;

public class EncoderConfig {

    int width;

    int height;

    int iFrameInterval;

    int bitRate;

    int frameRate;

    /**
     * Same as calling the constructor; every field stays zero until its setter is called.
     */
    public static EncoderConfig create() {
        return new EncoderConfig();
    }

    public int getFrameRate() {
        return frameRate;
    }

    public EncoderConfig setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public EncoderConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public EncoderConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }

    public EncoderConfig setIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
        return this;
    }

    public int getBitRate() {
        return bitRate;
    }

    public EncoderConfig setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

}
