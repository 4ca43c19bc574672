/*
 * Describes the pitch-shift effect, type 3: a shift value plus the lower and upper bounds it is
 * meant to stay within, defaulting to -12 and 12 around a centre of 0. Nothing here clamps
 * mToneShift to the bounds, and the setters store values unchanged. Gson writes all three ints
 * under their annotated keys. The Parcel form writes the base tag, then shift, min and max, in
 * that order.
 */
package com.lorrenia.quasato.audio.parms.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 变调音效参数
 */

public class AEToneShiftParam extends AEParam implements Parcelable {

    /**
     * ToneShift 0 ，中心值
     */
    public static final int DEFAULT_SHIFT = 0;

    private static final int DEFAULT_MIN_SHIFT = -12;

    private static final int DEFAULT_MAX_SHIFT = 12;

    /**
     * ToneShift 的值
     */
    @SerializedName("mToneShift")
    private int mToneShift;

    /**
     * ToneShift 最小值
     */
    @SerializedName("minShift")
    private int minShift = DEFAULT_MIN_SHIFT;

    /**
     * ToneShift 最大值
     */
    @SerializedName("maxShift")
    private int maxShift = DEFAULT_MAX_SHIFT;

    public AEToneShiftParam() {
        mToneShift = DEFAULT_SHIFT;
        minShift = DEFAULT_MIN_SHIFT;
        maxShift = DEFAULT_MAX_SHIFT;
        aeParamType = 3;
    }

    /**
     * The bounds keep their field-initializer defaults of -12 and 12; only the shift and the type
     * are set here.
     */
    public AEToneShiftParam(int mToneShift) {
        this.mToneShift = mToneShift;
        aeParamType = 3;
    }

    /**
     * Order must mirror writeToParcel: base tag, shift, min, max. Swapping any two reads would
     * load values into the wrong fields.
     */
    protected AEToneShiftParam(Parcel in) {
        super(in);
        mToneShift = in.readInt();
        minShift = in.readInt();
        maxShift = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mToneShift);
        dest.writeInt(minShift);
        dest.writeInt(maxShift);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AEToneShiftParam> CREATOR = new Creator<AEToneShiftParam>() {
        @Override
        public AEToneShiftParam createFromParcel(Parcel in) {
            return new AEToneShiftParam(in);
        }

        @Override
        public AEToneShiftParam[] newArray(int size) {
            return new AEToneShiftParam[size];
        }
    };

    public int getToneShift() {
        return mToneShift;
    }

    public void setToneShift(int mToneShift) {
        this.mToneShift = mToneShift;
    }

    public int getMinShift() {
        return minShift;
    }

    /**
     * The setters never compare min against max, so an inverted range is stored as given.
     */
    public void setMinShift(int minShift) {
        this.minShift = minShift;
    }

    public int getMaxShift() {
        return maxShift;
    }

    public void setMaxShift(int maxShift) {
        this.maxShift = maxShift;
    }

    @Override
    public String toString() {
        return "AEToneShiftParam{" + "mToneShift=" + mToneShift + ", minShift=" + minShift +
                ", maxShift=" + maxShift + '}';
    }
}
