/*
 * Stores ten equalizer values, type 4, as a float array that starts all zero. setParams copies
 * into the existing array rather than replacing it, and it hands back that same internal array, as
 * getParams does, so writes through either reference change the object. The Parcel form writes the
 * base tag, then the array with its length.
 */
package com.lorrenia.quasato.audio.parms.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 均衡器EQ参数
 */
public class EqCustomParam extends AEParam implements Parcelable {

    /**
     * 参数个数
     */
    private static final int NUM = 10;

    /**
     * parameters
     */
    @SerializedName("mParams")
    private float[] mParams = new float[NUM];

    public EqCustomParam() {
        super();
        // New float arrays are already zero in Java; this loop makes the flat starting curve
        // explicit.
        for (int i = 0; i < NUM; ++i) {
            mParams[i] = 0.0f;
        }
        aeParamType = 4;
    }

    protected EqCustomParam(Parcel in) {
        super(in);
        mParams = in.createFloatArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloatArray(mParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EqCustomParam> CREATOR = new Creator<EqCustomParam>() {
        @Override
        public EqCustomParam createFromParcel(Parcel in) {
            return new EqCustomParam(in);
        }

        @Override
        public EqCustomParam[] newArray(int size) {
            return new EqCustomParam[size];
        }
    };


    /**
     * params must hold at least NUM entries or indexing throws ArrayIndexOutOfBoundsException, and
     * a null array throws NullPointerException. Entries past the tenth are ignored.
     */
    public float[] setParams(float[] params) {

        for (int i = 0; i < NUM; ++i) {
            mParams[i] = params[i];
        }
        return mParams;
    }

    public float[] getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        String str = "";
        for (int i = 0; i < NUM; ++i) {
            if (i > 0) {
                str += ",";
            }
            str += mParams[i];
        }
        return "EqCustomParam{" + str + '}';
    }
}
