/*
 * Stores the plug and default audio latency values, both 0 until set, with the time they were last
 * updated, behind plain getters and setters.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;

public class LatencyInfo {

    private int latencyPlug = 0;
    private int latencyDefault = 0;
    private long lastUpdateTime;


    public LatencyInfo() {

    }

    /**
     * Reads latencyPlug, latencyDefault, then lastUpdateTime as int, int, long; whatever writes
     * the Parcel must use this order and these types.
     */
    protected LatencyInfo(Parcel in) {
        this.latencyPlug = in.readInt();
        this.latencyDefault = in.readInt();
        this.lastUpdateTime = in.readLong();
    }


    public int getLatencyPlug() {
        return this.latencyPlug;
    }

    public void setLatencyPlug(int latencyPlug) {
        this.latencyPlug = latencyPlug;
    }

    public int getLatencyDefault() {
        return this.latencyDefault;
    }

    public void setLatencyDefault(int latencyDefault) {
        this.latencyDefault = latencyDefault;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        return "LatencyInfo{" +
                "latencyPlug=" + latencyPlug +
                ", latencyDefault=" + latencyDefault +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }
}
