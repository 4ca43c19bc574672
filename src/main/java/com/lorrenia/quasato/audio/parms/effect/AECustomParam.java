/*
 * Holds a user's custom ambience reverb settings, a wet level and a room size, on top of the
 * effect type tag kept by AEParam. The no-arg constructor fills in defaults and tags the object as
 * type 1. The Parcel constructor and writeToParcel move the tag first through AEParam, then
 * reverbWet, then roomSize, and both sides must keep that order.
 */
package com.lorrenia.quasato.audio.parms.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户自定义音效参数(环境)
 */

public class AECustomParam extends AEParam implements Parcelable {

    /**
     * wetValue
     */
    @SerializedName("reverbWet")
    private float reverbWet;

    /**
     * roomSize
     */
    @SerializedName("roomSize")
    private float roomSize;

    /**
     * Used only by the no-arg constructor; the setters store any float without clamping.
     */
    private static final float DEFAULT_REVERB_WET = 0.75f;
    private static final float DEFAULT_ROOM_SIZE = 0.64f;

    public AECustomParam() {
        super();
        reverbWet = DEFAULT_REVERB_WET;
        roomSize = DEFAULT_ROOM_SIZE;
        // Replaces the base default of 4 with 1, the reverb entry in AEParam's type list.
        aeParamType = 1;
    }

    protected AECustomParam(Parcel in) {
        super(in);
        reverbWet = in.readFloat();
        roomSize = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(reverbWet);
        dest.writeFloat(roomSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AECustomParam> CREATOR = new Creator<AECustomParam>() {
        @Override
        public AECustomParam createFromParcel(Parcel in) {
            return new AECustomParam(in);
        }

        @Override
        public AECustomParam[] newArray(int size) {
            return new AECustomParam[size];
        }
    };

    public float getReverbWet() {
        return reverbWet;
    }

    public void setReverbWet(float reverbWet) {
        this.reverbWet = reverbWet;
    }

    public float getRoomSize() {
        return roomSize;
    }

    public void setRoomSize(float roomSize) {
        this.roomSize = roomSize;
    }

    @Override
    public String toString() {
        return "AECustomParam{" + "reverbWet=" + reverbWet + ", roomSize=" + roomSize + '}';
    }
}
