// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: statistics of the local audio stream.
package com.bribetix.bean;

public class LocalAudioStats {
    public int sentBitrate;
    public int mEncodeBitrate;

    public int getSentBitrate() {
        return sentBitrate;
    }

    public int getmEncodeBitrate() {
        return mEncodeBitrate;
    }
}
