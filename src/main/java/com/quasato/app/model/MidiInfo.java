/*
 * Holds where a MIDI file is fetched from, along with its byte size and version, filled from JSON
 * by Gson. It is passed between components as a Parcelable whose constructor reads url, bytesize
 * and version in the same order writeToParcel writes them.
 */
package com.quasato.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MidiInfo implements Parcelable {

    @SerializedName("url")
    private String url;
    @SerializedName("bytesize")
    private long bytesize;
    @SerializedName("version")
    private long version;

    public String getUrl() {
        return url;
    }

    public long getBytesize() {
        return bytesize;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(bytesize);
        dest.writeLong(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the only constructor; it must keep reading in the writeToParcel order, or later
     * values land in the wrong fields.
     */
    protected MidiInfo(Parcel in) {
        url = in.readString();
        bytesize = in.readLong();
        version = in.readLong();
    }

    public static final Creator<MidiInfo> CREATOR = new Creator<MidiInfo>() {
        @Override
        public MidiInfo createFromParcel(Parcel in) {
            return new MidiInfo(in);
        }

        @Override
        public MidiInfo[] newArray(int size) {
            return new MidiInfo[size];
        }
    };
}
