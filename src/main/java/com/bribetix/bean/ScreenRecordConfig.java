package com.bribetix.bean;

/**
 * Size, bitrate and frame rate of a screen recording.
 */
public class ScreenRecordConfig {
    public int mRecordWidth;
    public int mRecordHeight;
    public int mRecordBitRate;
    public int mRecordFrameRate;

    public ScreenRecordConfig(int width, int height, int bitRate, int frameRate) {
        mRecordWidth = width;
        mRecordHeight = height;
        mRecordBitRate = bitRate;
        mRecordFrameRate = frameRate;
    }
}
