/*
 * Holds an id, name, profile image, two flags and a recording id for a trend item, filled by Gson
 * from the annotated keys and carried through parcels as three strings, two boolean bytes and an
 * int.
 */
package com.lorrenia.quasato.trend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TrendUserShared implements Parcelable {

    public String id;
    @SerializedName("stage_name")
    public String stageName;
    @SerializedName("profile_image")
    public String profileImage;
    @SerializedName("is_vip")
    public boolean isVip;
    @SerializedName("has_followed")
    public boolean hasFollowed;
    /**
     * Parsed as a 32-bit int; a JSON number beyond int range makes Gson parsing fail instead of
     * being truncated.
     */
    @SerializedName("recording_id")
    public int recordingId;

    /**
     * The only constructor, used by CREATOR; it reads fields in the order writeToParcel writes
     * them and treats any nonzero byte as true.
     */
    protected TrendUserShared(Parcel in) {
        id = in.readString();
        stageName = in.readString();
        profileImage = in.readString();
        isVip = in.readByte() != 0;
        hasFollowed = in.readByte() != 0;
        recordingId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(stageName);
        dest.writeString(profileImage);
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeByte((byte) (hasFollowed ? 1 : 0));
        dest.writeInt(recordingId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrendUserShared> CREATOR = new Creator<TrendUserShared>() {
        @Override
        public TrendUserShared createFromParcel(Parcel in) {
            return new TrendUserShared(in);
        }

        @Override
        public TrendUserShared[] newArray(int size) {
            return new TrendUserShared[size];
        }
    };
}
