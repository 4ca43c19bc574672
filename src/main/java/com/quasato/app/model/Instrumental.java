/*
 * Holds one instrumental's download details (size, a normal and a low URL each with its own CRC32
 * value, a version and loudness settings), filled from JSON by Gson through the SerializedName
 * keys and passed between Android components as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and the nested LoudnessParams travels as
 * its own Parcelable.
 */
package com.quasato.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Instrumental implements Parcelable {

    @SerializedName("bytesize")
    private long bytesize;
    @SerializedName("url")
    private String url;
    @SerializedName("url_low")
    private String urlLow;
    @SerializedName("crc32")
    private long crc32;
    @SerializedName("crc32_low")
    private long crc32Low;
    @SerializedName("version")
    private long version;
    @SerializedName("loudness_params")
    private LoudnessParams loudnessParams;

    public Instrumental() {
    }

    /**
     * Reads must mirror writeToParcel field for field; adding, removing or reordering a field on
     * only one side shifts every later value into the wrong field.
     */
    protected Instrumental(Parcel in) {
        bytesize = in.readLong();
        url = in.readString();
        urlLow = in.readString();
        crc32 = in.readLong();
        crc32Low = in.readLong();
        version = in.readLong();
        loudnessParams = in.readParcelable(LoudnessParams.class.getClassLoader());
    }

    public static final Creator<Instrumental> CREATOR = new Creator<Instrumental>() {
        @Override
        public Instrumental createFromParcel(Parcel in) {
            return new Instrumental(in);
        }

        @Override
        public Instrumental[] newArray(int size) {
            return new Instrumental[size];
        }
    };

    public long getBytesize() {
        return bytesize;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlLow() {
        return urlLow;
    }

    public long getCrc32() {
        return crc32;
    }

    public long getCrc32Low() {
        return crc32Low;
    }

    public long getVersion() {
        return version;
    }

    public LoudnessParams getLoudnessParams() {
        return loudnessParams;
    }

    /**
     * Builds a new Gson on each call; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static Instrumental objectFromData(String str) {

        return new Gson().fromJson(str, Instrumental.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bytesize);
        dest.writeString(url);
        dest.writeString(urlLow);
        dest.writeLong(crc32);
        dest.writeLong(crc32Low);
        dest.writeLong(version);
        // A null loudnessParams is written as a null marker, so readParcelable yields null again
        // on the other side.
        dest.writeParcelable(loudnessParams, flags);
    }
}
