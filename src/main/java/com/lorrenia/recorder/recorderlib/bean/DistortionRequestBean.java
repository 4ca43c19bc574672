/*
 * Builds the JSON body that reports one device's own audio settings (sample rate, channel count,
 * stream type) next to a preferred "good" set, along with build details, the current user, the
 * device id and the names of the debugged files. The parameterised constructor reads the build
 * details, the user id and the device id itself, so the object reflects the moment it is created.
 * getJSONString then serialises every field under its SerializedName key.
 */
package com.lorrenia.recorder.recorderlib.bean;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.quasato.user.UserManager;

/**
 * 上传参数
 */
public class DistortionRequestBean {
    @SerializedName("build_manufacturer")
    public String manufacturer;//手机品牌
    @SerializedName("build_model")
    public String buildModel;//手机型号
    @SerializedName("version_release")
    public String versionRelease;//安卓系统版本
    @SerializedName("build_id")
    public String buildId;
    @SerializedName("version_incremental")
    public String versionIncremental;//UI版本号
    @SerializedName("user_id")
    public String userId;//用户ID
    @SerializedName("debuged_files_name")
    public String debugedFilesName;
    @SerializedName("device_id")
    public String deviceId;

    /**
     * The device_* values are the settings the device uses, and the good_* values below are the
     * preferred settings they are compared with.
     */
    @SerializedName("device_samplerate")
    public int deviceSamplerate;
    @SerializedName("device_channel_count")
    public int deviceChannelCount;
    @SerializedName("device_stream_type")
    public int deviceStreamType;

    @SerializedName("good_samplerate")
    public int goodSamplerate;
    @SerializedName("good_channel_count")
    public int goodChannelCount;
    @SerializedName("good_stream_type")
    public int goodStreamType;

    /**
     * Leaves every string null and every int 0; Gson leaves null fields out of the JSON by
     * default.
     */
    public DistortionRequestBean() {
    }

    public DistortionRequestBean(int deviceSamplerate, int deviceChannelCount, int deviceStreamType, int goodSamplerate, int goodChannelCount, int goodStreamType, String debugedFilesName) {
        this.manufacturer = Build.MANUFACTURER;
        this.buildModel = Build.MODEL;
        this.versionRelease = Build.VERSION.RELEASE;
        this.buildId = Build.ID;
        this.versionIncremental = Build.VERSION.INCREMENTAL;

        // Read once here, so a user who logs in or out later does not change this request.
        this.userId = UserManager.INSTANCE.getCurrentUserId();

        this.debugedFilesName = debugedFilesName;

        this.deviceId = DeviceIdUtils.getDeviceId();

        this.deviceSamplerate = deviceSamplerate;
        this.deviceChannelCount = deviceChannelCount;
        this.deviceStreamType = deviceStreamType;

        this.goodSamplerate = goodSamplerate;
        this.goodChannelCount = goodChannelCount;
        this.goodStreamType = goodStreamType;
    }

    public String getJSONString() {
        // A new Gson is created on each call, and its default settings leave null strings out of
        // the output.
        return new Gson().toJson(this);
    }
}
