/*
 * Holds the image and count of a room task box reward, mapped from reward_img and reward_count by
 * Gson and passable as a Parcelable.
 */
package com.lorrenia.quasato.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomTaskBoxResultBean implements Parcelable {

    @SerializedName("reward_img")
    public String img;
    @SerializedName("reward_count")
    public int giftCnt;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeInt(giftCnt);
    }

    public RoomTaskBoxResultBean() {

    }

    public RoomTaskBoxResultBean(String img, int giftCnt) {
        this.img = img;
        this.giftCnt = giftCnt;
    }

    /**
     * Reads img and then giftCnt, matching the order in writeToParcel; a null img written by
     * writeString reads back as null.
     */
    protected RoomTaskBoxResultBean(Parcel in) {
        img = in.readString();
        giftCnt = in.readInt();
    }

    public static final Creator<RoomTaskBoxResultBean> CREATOR = new Creator<RoomTaskBoxResultBean>() {
        @Override
        public RoomTaskBoxResultBean createFromParcel(Parcel in) {
            return new RoomTaskBoxResultBean(in);
        }

        @Override
        public RoomTaskBoxResultBean[] newArray(int size) {
            return new RoomTaskBoxResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
