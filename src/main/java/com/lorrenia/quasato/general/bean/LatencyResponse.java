/*
 * Holds the server's audio configuration: ear-return switches, sample rate, channel count, stream
 * type, per-adaptation latency entries and the list of allowed adaptation types. Keys missing from
 * the JSON leave fields at their initial values, since Gson builds the object through the
 * no-argument constructor. The boolean constructor marks instances built locally rather than
 * parsed from a response.
 */
package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

public class LatencyResponse extends BaseResponseBean {



    private boolean isFromServer = true;// 是否是从服务器上获得的数据
    @SerializedName("ear_back")
    private int earBack;
    @SerializedName("feature_earback")
    private int featureEarback = 1; // 1. 有耳返功能  0. 无耳返功能
    @SerializedName("samplerate")
    private int samplerate;
    @SerializedName("channel_count")
    private int channelCount=1;
    // 默认 AAudioStreamStream_Media = 3
    @SerializedName("stream_type")
    private int streamType=3;
    @SerializedName("latency_list")
    private List<LatencyBean> latencyList;


    @Deprecated
    @SerializedName("latency")
    public LatencyBean latency;
    @Deprecated
    @SerializedName("audio_adaptation_type")
    private int audioAdaptationType = 0;// 音频采样率适配类型 从1开始

    // 服务器下发可用音频适配type
    @SerializedName("special_list")
    private List<Integer> validAudioAdaptationTypeList;

    public LatencyResponse() {

    }

    public LatencyResponse(boolean isFromNet) {
        this.isFromServer = isFromNet;
    }

    public boolean isFromServer() {
        return isFromServer;
    }

    /**
     * Any nonzero ear_back value counts as open; the default 0 means closed.
     */
    public boolean isEarBackOpen() {
        return earBack != 0;
    }

    /**
     * Defaults to 1, so the feature is reported present unless the server sends 0.
     */
    public boolean hasFeatureEarBack() {
        return featureEarback != 0;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Server values start at 1, so this maps 1 to 0; with no audio_adaptation_type key, the
     * default 0 gives -1.
     */
    @Deprecated
    public int getAudioAdaptationType() {
        return this.audioAdaptationType - 1;
    }

    public List<LatencyBean> getLatencyList() {
        return latencyList;
    }

    public List<Integer> getValidAudioAdaptationTypeList() {
        return validAudioAdaptationTypeList;
    }

    @Override
    public String toString() {
        return "LatencyResponse{" +
                ", earBack=" + earBack +
                ", featureEarback=" + featureEarback +
                ", samplerate=" + samplerate +
                ", channelCount=" + channelCount +
                ", streamType=" + streamType +
                ", latencyList=" + latencyList +
                ", validAudioAdaptationTypeList=" + validAudioAdaptationTypeList +
                '}';
    }

    /**
     * One latency entry for an adaptation type; missing keys leave 44100 Hz, one channel,
     * adaptation type 0 and zero latencies.
     */
    public static class LatencyBean {

        @SerializedName("special")
        public int audioAdaptationType = 0;// 音频采样率适配类型
        @SerializedName("samplerate")
        public int samplerate = 44100;
        @SerializedName("channel")
        public int channelCount=1;
        @SerializedName("latency_plug")
        public int latencyPlug;
        @SerializedName("latency_default")
        public int latencyDefault;


        public LatencyBean() {

        }

        @Override
        public String toString() {
            return "LatencyBean{" +
                    "audioAdaptationType='" + audioAdaptationType + '\'' +
                    "samplerate='" + samplerate + '\'' +
                    "channelCount='" + channelCount + '\'' +
                    "latencyPlug='" + latencyPlug + '\'' +
                    ", latencyDefault='" + latencyDefault + '\'' +
                    '}';
        }
    }
}
