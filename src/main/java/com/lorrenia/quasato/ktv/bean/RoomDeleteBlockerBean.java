/*
 * Carries a room id and a user id, filled by Gson from the room_id and user_id keys and passed
 * between Android components as a Parcelable. The parcel constructor reads the long and then the
 * string, in the same order that writeToParcel writes them.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomDeleteBlockerBean implements Parcelable {

    public static final Creator<RoomDeleteBlockerBean> CREATOR = new Creator<RoomDeleteBlockerBean>() {
        @Override
        public RoomDeleteBlockerBean createFromParcel(Parcel in) {
            return new RoomDeleteBlockerBean(in);
        }

        @Override
        public RoomDeleteBlockerBean[] newArray(int size) {
            return new RoomDeleteBlockerBean[size];
        }
    };

    @SerializedName("room_id")
    public Long roomId = 0L;
    @SerializedName("user_id")
    public String userId;


    protected RoomDeleteBlockerBean(Parcel in) {
        // readLong returns a primitive, which is boxed here, so after a parcel round trip roomId
        // is never null.
        roomId = in.readLong();
        userId = in.readString();
    }

    public RoomDeleteBlockerBean(Long roomId, String userId) {
        this.roomId = roomId;
        this.userId = userId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so a null roomId is written as 0L, the field's default.
        dest.writeLong(this.roomId == null ? 0L : this.roomId);
        dest.writeString(this.userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
