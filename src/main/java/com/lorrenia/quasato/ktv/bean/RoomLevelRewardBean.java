/*
 * Holds one level reward's icon and text from the icon and content keys. writeToParcel writes the
 * two strings and the parcel constructor reads them back in the same order.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomLevelRewardBean implements Parcelable {

    @SerializedName("icon")
    public String icon; // icon url
    @SerializedName("content")
    public String content; // 文案

    public RoomLevelRewardBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.content);
    }

    protected RoomLevelRewardBean(Parcel in) {
        this.icon = in.readString();
        this.content = in.readString();
    }

    /**
     * RoomLevelBean passes this to createTypedArrayList to rebuild each element of its reward
     * list.
     */
    public static final Parcelable.Creator<RoomLevelRewardBean> CREATOR = new Parcelable.Creator<RoomLevelRewardBean>() {
        @Override
        public RoomLevelRewardBean createFromParcel(Parcel source) {
            return new RoomLevelRewardBean(source);
        }

        @Override
        public RoomLevelRewardBean[] newArray(int size) {
            return new RoomLevelRewardBean[size];
        }
    };
}
