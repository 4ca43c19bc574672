/*
 * Describes one key change (a key and scale name with the time it applies), read-only once Gson
 * fills it from the key, scale and time JSON fields, and sent between components as a Parcelable.
 */
package com.quasato.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyChangesArray implements Parcelable{

    @SerializedName("key")
    private String key;
    @SerializedName("scale")
    private String scale;
    @SerializedName("time")
    private double time;


    public double getTime() {
        return time;
    }

    public String getKey() {
        return key;
    }

    public String getScale() {
        return scale;
    }


    /**
     * The order key, scale, time must match the parcel constructor, which reads the same three
     * values back in that sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(scale);
        dest.writeDouble(time);
    }

    public KeyChangesArray(){

    }

    protected KeyChangesArray(Parcel in) {
        key = in.readString();
        scale = in.readString();
        time = in.readDouble();
    }

    public static final Creator<KeyChangesArray> CREATOR = new Creator<KeyChangesArray>() {
        @Override
        public KeyChangesArray createFromParcel(Parcel in) {
            return new KeyChangesArray(in);
        }

        @Override
        public KeyChangesArray[] newArray(int size) {
            return new KeyChangesArray[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
