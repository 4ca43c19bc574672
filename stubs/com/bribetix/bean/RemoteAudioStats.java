// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: statistics of a remote audio stream.
package com.bribetix.bean;

public class RemoteAudioStats {
    public long uid;
    public int audioCodec;
    public int receivedBitrate;
    /** Loss rate in units of 1/16384. */
    public int mReceiveLoseRate;
    public int mDelayMs;
    public int mBufferDuration;
}
