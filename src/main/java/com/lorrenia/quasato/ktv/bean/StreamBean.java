/*
 * Holds a stream's type and info strings from the type and info keys. They are parceled as two
 * strings in the order the parcel constructor reads them.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StreamBean implements Parcelable {

    public static final Creator<StreamBean> CREATOR = new Creator<StreamBean>() {
        @Override
        public StreamBean createFromParcel(Parcel in) {
            return new StreamBean(in);
        }

        @Override
        public StreamBean[] newArray(int size) {
            return new StreamBean[size];
        }
    };

    @SerializedName("type")
    public String type;
    @SerializedName("info")
    public String info;

    public StreamBean() {
    }

    /**
     * This constructor is public, so code outside CREATOR can also build a StreamBean from a
     * Parcel positioned at its data.
     */
    public StreamBean(Parcel in) {
        type = in.readString();
        info = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(info);
    }

    @Override
    public String toString() {
        return "StreamInfo{" +
                "type='" + type + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
