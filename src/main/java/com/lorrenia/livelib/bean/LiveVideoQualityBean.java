/*
 * Parcelable and Gson snapshot of one stream's video quality: uid, frame rate, bit rate, delay,
 * frame size, network and stream types, a background value and an encoder setting. The constructor
 * takes every field, and the Parcel constructor rebuilds the same values. The Parcel constructor
 * and writeToParcel must keep the same ten-field order, so any new field has to be added to both
 * at the same position.
 */
package com.lorrenia.livelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveVideoQualityBean implements Parcelable {

    @SerializedName("uid") public String uid;
    @SerializedName("fps") public int fps;
    @SerializedName("bit_rate") public int bitRate;
    @SerializedName("delay_ms") public long delayMs;
    @SerializedName("video_width") public int videoWidth;
    @SerializedName("video_height") public int videoHeight;
    @SerializedName("net_type")public String netType;
    @SerializedName("stream_type")public String streamType;
    @SerializedName("background")public int background;
    /**
     * The JSON key encoder_type fills videoEncStrategy.
     */
    @SerializedName("encoder_type")public int videoEncStrategy;



    /**
     * The last two parameters are in the order videoEncStrategy, then background, which is not the
     * field order. Callers that pass them swapped store each value in the other field without any
     * error.
     */
    public LiveVideoQualityBean(String uid, int fps, int bitRate, long delayMs, int videoWidth, int videoHeight,
                                String netType, String streamType, int videoEncStrategy, int background) {
        this.uid = uid;
        this.fps = fps;
        this.bitRate = bitRate;
        this.delayMs = delayMs;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.netType = netType;
        this.videoEncStrategy = videoEncStrategy;
        this.streamType = streamType;
        this.background = background;
    }

    /**
     * Order written: uid, fps, bitRate, delayMs, videoWidth, videoHeight, netType, streamType,
     * videoEncStrategy, background.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(fps);
        dest.writeInt(bitRate);
        dest.writeLong(delayMs);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeString(netType);
        dest.writeString(streamType);
        dest.writeInt(videoEncStrategy);
        dest.writeInt(background);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This reads in the same order as writeToParcel, and CREATOR uses it to rebuild instances.
     */
    protected LiveVideoQualityBean(Parcel in) {
        uid = in.readString();
        fps = in.readInt();
        bitRate = in.readInt();
        delayMs = in.readLong();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        netType = in.readString();
        streamType = in.readString();
        videoEncStrategy = in.readInt();
        background = in.readInt();
    }

    public static final Creator<LiveVideoQualityBean> CREATOR = new Creator<LiveVideoQualityBean>() {
        @Override
        public LiveVideoQualityBean createFromParcel(Parcel in) {
            return new LiveVideoQualityBean(in);
        }

        @Override
        public LiveVideoQualityBean[] newArray(int size) {
            return new LiveVideoQualityBean[size];
        }
    };
}
