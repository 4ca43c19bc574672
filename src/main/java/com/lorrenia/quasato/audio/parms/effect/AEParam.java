/*
 * Base for every effect parameter object, carrying only an integer type tag that tells the
 * subclasses apart once they are written to JSON, Java serialization or a Parcel.
 */
package com.lorrenia.quasato.audio.parms.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 音效参数
 */

public class AEParam implements Parcelable, Serializable {

    /**
     * AEParam 具体类型,1 Reverb 2 SpeedShift 3 ToneShift 4 EqCustom
     */
    @SerializedName(AE_PARAM_TYPE)
    int aeParamType = 4;
    public static final String AE_PARAM_TYPE = "ae_param_type";

    public AEParam() {
    }

    protected AEParam(Parcel in) {
        // Reads the tag first; subclasses call this before reading their own fields, which matches
        // the order writeToParcel writes them.
        aeParamType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aeParamType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds only the tag, so a subclass parcel needs the subclass's own CREATOR to keep its
     * fields.
     */
    public static final Creator<AEParam> CREATOR = new Creator<AEParam>() {
        @Override
        public AEParam createFromParcel(Parcel in) {
            return new AEParam(in);
        }

        @Override
        public AEParam[] newArray(int size) {
            return new AEParam[size];
        }
    };

}
