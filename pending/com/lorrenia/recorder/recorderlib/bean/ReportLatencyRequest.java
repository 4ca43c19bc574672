package com.lorrenia.recorder.recorderlib.bean;

import android.os.Build;

import com.google.gson.do_.d;

/**
 * 请求参数
 */
public class ReportLatencyRequest {
    @d(f = "device_id")
    public String deviceId;
    @d(f = "build_manufacturer")
    public String manufacturer;//手机品牌
    @d(f = "build_model")
    public String model;//手机型号
    @d(f = "version_release")
    public String version;//安卓系统版本
    @d(f = "build_id")
    public String buildId;
    @d(f = "version_incremental")
    public String versionIncremental;//UI版本号
    @d(f = "cur_samplerate")
    public int curSamplerate;
    @d(f = "cur_channel_count")
    public int curChannelCount;
    @d(f = "cur_stream_type")
    public int curStreamType;
    /**
     * Sent under the key latency although the Java field is latencyTime.
     */
    @d(f = "latency")
    public int latencyTime;
    @d(f = "user_id")
    public String userId;//用户ID

    @d(f = "buffersize")
    public int buffersize;
    /**
     * Sent under the key special; values pass through unchecked.
     */
    @d(f = "special")
    public int specialAdaptationType;
    @d(f = "head_phone")
    public boolean isHeadPhonePlug;

    public ReportLatencyRequest() {

    }

    /**
     * Build fields are read from the running device at construction, while device and user ids are
     * passed in; the no-arg constructor leaves everything null or zero.
     */
    public ReportLatencyRequest(String deviceId, String userId,
                                int curSamplerate, int curChannelCount, int curStreamType, int latencyTime,
                                int buffersize, int specialAdaptationType, boolean isHeadPhonePlug) {
        this.deviceId = deviceId;
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.version = Build.VERSION.RELEASE;
        this.buildId = Build.ID;
        this.versionIncremental = Build.VERSION.INCREMENTAL;
        this.curSamplerate = curSamplerate;
        this.curChannelCount = curChannelCount;
        this.curStreamType = curStreamType;
        this.latencyTime = latencyTime;
        this.userId = userId;
        this.buffersize = buffersize;
        this.specialAdaptationType = specialAdaptationType;
        this.isHeadPhonePlug = isHeadPhonePlug;
    }


    /**
     * Omits buffersize, specialAdaptationType and isHeadPhonePlug, so logs do not show everything
     * that is sent.
     */
    @Override
    public String toString() {
        return "ReportLatencyRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", version='" + version + '\'' +
                ", buildId='" + buildId + '\'' +
                ", versionIncremental='" + versionIncremental + '\'' +
                ", curSamplerate=" + curSamplerate +
                ", curChannelCount=" + curChannelCount +
                ", curStreamType=" + curStreamType +
                ", latencyTime=" + latencyTime +
                ", userId='" + userId + '\'' +
                '}';
    }
}
