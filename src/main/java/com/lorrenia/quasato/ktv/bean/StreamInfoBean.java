/*
 * Holds a stream's type, info and region strings, parsed by Gson and parceled as three strings.
 * The parcel constructor reads them in the same order that writeToParcel writes them.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StreamInfoBean implements Parcelable {

    /**
     * Public String constants named for SDK types. Being static final literals, they are inlined
     * into any class that uses them, so changing a value requires recompiling those classes.
     */
    public static final String SDK_TYPE_KAXROOM = "kaxroom";
    public static final String SDK_TYPE_PSIROOM = "psiroom";
    public static final String SDK_TYPE_3T = "3T";
    public static final String SDK_TYPE_AGORA = "agora";
    public static final String SDK_TYPE_ZORRO = "zorro";
    public static final Creator<StreamInfoBean> CREATOR = new Creator<StreamInfoBean>() {
        @Override
        public StreamInfoBean createFromParcel(Parcel in) {
            return new StreamInfoBean(in);
        }

        @Override
        public StreamInfoBean[] newArray(int size) {
            return new StreamInfoBean[size];
        }
    };

    @SerializedName("type")
    public String type;
    @SerializedName("info")
    public String info;
    @SerializedName("region")
    public String region;

    public StreamInfoBean() {
    }

    public StreamInfoBean(Parcel in) {
        type = in.readString();
        info = in.readString();
        // region is read last, after type and info, which matches its place in writeToParcel.
        region = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(info);
        dest.writeString(region);
    }

    @Override
    public String toString() {
        return "StreamInfo{" +
                "type='" + type + '\'' +
                ", info='" + info + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
