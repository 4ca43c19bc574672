/*
 * Serializable note record mapped by Gson: start time, duration, pitch in cents and a
 * near-standard flag. The SerializedName keys equal the field names, so renaming a field keeps the
 * JSON key.
 */
package com.lorrenia.quasato.audio;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SMMidiNote implements Serializable {
    /**
     * 开始时间
     */
    @SerializedName("startTime")
    private int startTime;

    /**
     * 持续时间
     */
    @SerializedName("duration")
    private int duration;

    /**
     * 音高
     */
    @SerializedName("cents")
    private int cents;

    /**
     * 是否是标准音高
     */
    @SerializedName("isNearStandard")
    private boolean isNearStandard;

    /**
     * Lets Gson and other reflective readers create an empty note; all fields start at 0 or false.
     */
    public SMMidiNote(){ }

    /**
     * Leaves isNearStandard false.
     */
    public SMMidiNote(int startTime, int duration, int cents) {
        this.startTime = startTime;
        this.duration = duration;
        this.cents = cents;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCents() {
        return cents;
    }

    public void setCents(int cents) {
        this.cents = cents;
    }

    public boolean isNearStandard() {
        return isNearStandard;
    }

    /**
     * Gson reads fields directly, so the accessor names need not match the "isNearStandard" key.
     */
    public void setNearStandard(boolean nearStandard) {
        isNearStandard = nearStandard;
    }

    @Override
    public String toString() {
        return "SMMidiNote{" +
                "startTime=" + startTime +
                ", duration=" + duration +
                ", cents=" + cents +
                ", isNearStandard=" + isNearStandard +
                '}';
    }
}
