/*
 * Describes one entry of a room's stream_info list: three strings that Gson fills from the "type",
 * "rtc_type" and "info" keys. They travel through a Parcel in that fixed order.
 */
package com.lorrenia.quasato.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StreamInfoModel implements Parcelable {
    @SerializedName("type")
    public String type;
    @SerializedName("rtc_type")
    public String rtc_type;
    @SerializedName("info")
    public String info;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.rtc_type);
        dest.writeString(this.info);
    }

    public StreamInfoModel() {
    }

    /**
     * Must read in the same order writeToParcel writes: type, rtc_type, info; null strings come
     * back as null.
     */
    protected StreamInfoModel(Parcel in) {
        this.type = in.readString();
        this.rtc_type = in.readString();
        this.info = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StreamInfoModel> CREATOR = new Creator<StreamInfoModel>() {
        @Override
        public StreamInfoModel createFromParcel(Parcel source) {
            return new StreamInfoModel(source);
        }

        @Override
        public StreamInfoModel[] newArray(int size) {
            return new StreamInfoModel[size];
        }
    };
}
