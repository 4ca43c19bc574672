// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: a decoded remote video frame.
package com.bribetix.bean;

public class ConfVideoFrame {
    public byte[] data;
    public int width;
    public int height;
    public long timeStamp;
}
