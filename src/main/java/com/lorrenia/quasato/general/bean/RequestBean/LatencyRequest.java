/*
 * Builds the JSON body for a device latency request, serialized by Gson using each field's
 * @SerializedName key. The full constructor reads the manufacturer, model, release and build ID
 * from android.os.Build at construction time, copies the caller's "api_" audio values into the
 * device fields and the "code_" values into the cur fields, and copies the user and flag arguments
 * as given. The no-argument constructor leaves every field at its default.
 */
package com.lorrenia.quasato.general.bean.RequestBean;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class LatencyRequest {

    /**
     * The key argument becomes deviceId. Each api_ parameter fills the matching device field, and
     * each code_ parameter fills the matching cur field.
     */
    public LatencyRequest(String key,
                          String userId, int bufferSize,
                          int api_samplerate, int api_channel_count, int api_streamtype,
                          int code_samplerate, int code_channel_count, int code_streamtype,
                          boolean isGetLatencyDirectly, int specialAdaptationType) {
        this.deviceId = key;
        // Build is read once per instance, so an object always describes the device it was created
        // on.
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.version = Build.VERSION.RELEASE;
        this.buffersize = bufferSize;
        this.buildId = Build.ID;

        this.userId = userId;

        this.deviceSamplerate = api_samplerate;
        this.deviceChannelCount = api_channel_count;
        this.deviceStreamType = api_streamtype;

        this.curSamplerate = code_samplerate;
        this.curChannelCount = code_channel_count;
        this.curStreamType = code_streamtype;

        this.isGetLatencyDirectly = isGetLatencyDirectly;
        this.specialAdaptationType = specialAdaptationType;
    }

    public LatencyRequest() {
        super();
    }

    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("build_manufacturer")
    public String manufacturer;
    @SerializedName("build_model")
    public String model;

    @SerializedName("version_release")
    public String version;
    @SerializedName("buffersize")
    public int buffersize;

    /***
     * A build ID string meant for displaying to the user
     */
    @SerializedName("build_id")
    public String buildId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("device_samplerate")
    public int deviceSamplerate;
    @SerializedName("device_channel_count")
    public int deviceChannelCount;
    @SerializedName("device_stream_type")
    public int deviceStreamType;

    @SerializedName("cur_samplerate")
    public int curSamplerate;
    @SerializedName("cur_channel_count")
    public int curChannelCount;
    @SerializedName("cur_stream_type")
    public int curStreamType;

    @SerializedName("is_get_latency_directly")
    public boolean isGetLatencyDirectly;

    /**
     * In the JSON this field is sent under "special", not under its field name.
     */
    @SerializedName("special")
    public int specialAdaptationType;

}
