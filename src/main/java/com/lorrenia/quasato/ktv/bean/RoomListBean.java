/*
 * Holds a list of rooms plus a callback string from the rooms and callback keys, parceled as a
 * typed list of RoomBean followed by the string.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomListBean implements Parcelable {

    public static final Creator<RoomListBean> CREATOR = new Creator<RoomListBean>() {
        @Override
        public RoomListBean createFromParcel(Parcel in) {
            return new RoomListBean(in);
        }

        @Override
        public RoomListBean[] newArray(int size) {
            return new RoomListBean[size];
        }
    };

    public RoomListBean() {

    }

    @SerializedName("rooms")
    public List<RoomBean> rooms;

    @SerializedName("callback")
    public String callback;

    protected RoomListBean(Parcel in) {
        // Pairs with writeTypedList below: RoomBean.CREATOR rebuilds each element, and a list
        // written as null reads back as null rather than empty.
        rooms = in.createTypedArrayList(RoomBean.CREATOR);
        callback = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rooms);
        dest.writeString(callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
