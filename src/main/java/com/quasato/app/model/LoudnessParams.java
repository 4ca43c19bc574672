/*
 * Carries a single loudness value, settable with a zero fallback, and passed as a Parcelable that
 * writes and reads just that one double.
 */
package com.quasato.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoudnessParams implements Parcelable {

    @SerializedName("loudness")
    private double loudness;

    protected LoudnessParams(Parcel in) {
        loudness = in.readDouble();
    }

    public static final Creator<LoudnessParams> CREATOR = new Creator<LoudnessParams>() {
        @Override
        public LoudnessParams createFromParcel(Parcel in) {
            return new LoudnessParams(in);
        }

        @Override
        public LoudnessParams[] newArray(int size) {
            return new LoudnessParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(loudness);
    }

    /**
     * The fallback is a float literal widened to double, so the stored value is the float
     * approximation of it; Gson sets the field directly and bypasses this check.
     */
    public void setLoudness(double loudness) {
        // Zero falls back to a default loudness
        this.loudness = loudness == 0f ? -14.57f : loudness;
    }

    public double getLoudness() {
        return loudness;
    }

}
