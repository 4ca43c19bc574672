// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: statistics of the local video stream.
package com.bribetix.bean;

public class LocalVideoStats {
    public float videoLossRate;
    public int sentBitrate;
    public int sentFrameRate;

    public float getVideoLossRate() {
        return videoLossRate;
    }

    public int getSentBitrate() {
        return sentBitrate;
    }

    public int getSentFrameRate() {
        return sentFrameRate;
    }
}
