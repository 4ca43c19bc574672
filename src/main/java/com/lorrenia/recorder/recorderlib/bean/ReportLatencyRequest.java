/*
 * Builds the request that reports measured recording latency, together with the device's build
 * details and its current audio settings. Unlike DistortionRequestBean, the caller passes in the
 * device id and the user id, while the build details are read from Build when the object is
 * constructed. The buffer size, a special adaptation type and whether headphones are plugged in go
 * out under the short keys "buffersize", "special" and "head_phone".
 */
package com.lorrenia.recorder.recorderlib.bean;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * 请求参数
 */
public class ReportLatencyRequest {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("build_manufacturer")
    public String manufacturer;//手机品牌
    @SerializedName("build_model")
    public String model;//手机型号
    @SerializedName("version_release")
    public String version;//安卓系统版本
    @SerializedName("build_id")
    public String buildId;
    @SerializedName("version_incremental")
    public String versionIncremental;//UI版本号
    @SerializedName("cur_samplerate")
    public int curSamplerate;
    @SerializedName("cur_channel_count")
    public int curChannelCount;
    @SerializedName("cur_stream_type")
    public int curStreamType;
    /**
     * Sent under the plain key "latency", not a name that matches the field.
     */
    @SerializedName("latency")
    public int latencyTime;
    @SerializedName("user_id")
    public String userId;//用户ID

    @SerializedName("buffersize")
    public int buffersize;
    @SerializedName("special")
    public int specialAdaptationType;
    @SerializedName("head_phone")
    public boolean isHeadPhonePlug;

    /**
     * Leaves every field at its default (null, 0 or false), and none of the Build values are
     * filled in.
     */
    public ReportLatencyRequest() {

    }

    /**
     * The Build values are a snapshot taken when the object is created, and all other values are
     * stored as passed.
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


    @Override
    public String toString() {
        // Leaves out buffersize, specialAdaptationType and isHeadPhonePlug, so log output does not
        // show every value that is sent.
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
