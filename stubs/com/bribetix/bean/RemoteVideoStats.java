// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: statistics of a remote video stream.
package com.bribetix.bean;

public class RemoteVideoStats {
    public long uid;
    public int receivedBitrate;
    public int receivedFrameRate;
}
