/*
 * Carries a playback speed factor for the speed-change effect, tagged as type 2. Both public
 * constructors set the tag. The Parcel path instead restores the tag through AEParam before
 * reading the speed float, in the same order writeToParcel writes them.
 */
package com.lorrenia.quasato.audio.parms.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 变速音效参数
 */

public class AESpeedShiftParam extends AEParam implements Parcelable {

    @SerializedName("speedValue")
    private float speedValue;//变速值

    public AESpeedShiftParam() {
        super();
        speedValue = 1.0f;//默认不变速
        aeParamType = 2;
    }

    /**
     * Stores the given factor as is, with no range check, so zero or negative values pass through
     * unchanged.
     */
    public AESpeedShiftParam(float speedValue) {
        this.speedValue = speedValue;
        aeParamType = 2;
    }

    protected AESpeedShiftParam(Parcel in) {
        super(in);
        speedValue = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base tag so the Parcel constructor reads it back in step.
        dest.writeFloat(speedValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AESpeedShiftParam> CREATOR = new Creator<AESpeedShiftParam>() {
        @Override
        public AESpeedShiftParam createFromParcel(Parcel in) {
            return new AESpeedShiftParam(in);
        }

        @Override
        public AESpeedShiftParam[] newArray(int size) {
            return new AESpeedShiftParam[size];
        }
    };

    public float getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(float speedValue) {
        this.speedValue = speedValue;
    }

    @Override
    public String toString() {
        return "AESpeedShiftParam{" + "speedValue=" + speedValue + '}';
    }
}
