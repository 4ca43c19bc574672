/*
 * Carries a room id and a list of song ids under the JSON keys room_id and song_ids, and passes
 * them between Android components as a Parcelable.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoomEditSongBean implements android.os.Parcelable{

    @SerializedName("room_id")
    public long roomId;

    @SerializedName("song_ids")
    public ArrayList<String> songIds;

    /**
     * Keeps a reference to the given list, so later changes the caller makes to it show here too.
     */
    public RoomEditSongBean(long roomId, ArrayList<String> songIds) {
        this.roomId = roomId;
        this.songIds = songIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.roomId);
        // writeStringList marks a null list so that createStringArrayList returns null again, so a
        // null songIds survives the round trip.
        dest.writeStringList(this.songIds);
    }

    /**
     * Reads in the same order writeToParcel writes: the id first, then the list.
     */
    protected RoomEditSongBean(Parcel in) {
        this.roomId = in.readLong();
        this.songIds = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RoomEditSongBean> CREATOR = new Parcelable.Creator<RoomEditSongBean>() {
        @Override
        public RoomEditSongBean createFromParcel(Parcel source) {
            return new RoomEditSongBean(source);
        }

        @Override
        public RoomEditSongBean[] newArray(int size) {
            return new RoomEditSongBean[size];
        }
    };
}
