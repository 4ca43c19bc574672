// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: statistics of a call.
package com.bribetix.bean;

public class RtcStats {
    public int totalDuration;
    public long txBytes;
    public long rxBytes;
}
