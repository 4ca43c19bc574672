/*
 * Parcelable and Gson model of one participant: a user id, a slot index and a media type of either
 * audio or video. The three-argument constructor turns a raw index and a video flag into stored
 * values. Parcel writing and reading must handle the fields in the same order: userID, index, then
 * type.
 */
package com.lorrenia.livelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveParticipantBean implements Parcelable {

    public static final String AUDIO_TYPE_FLAG = "audio";
    public static final String VIDEO_TYPE_FLAG = "video";


    @SerializedName("user_id")
    public String userID;
    @SerializedName("index")
    public int index;
    @SerializedName("type")
    public String type;


    /**
     * Gson and other callers can use this; the fields stay null or 0 until they are set.
     */
    public LiveParticipantBean() {
    }

    public LiveParticipantBean(String userID, int index, boolean video) {
        this.userID = userID;
        // The raw index is reduced to two values: 0 becomes 1 and anything else becomes 2, so 1
        // and 5 both become 2.
        this.index = index == 0 ? 1 : 2;
        if (video) {
            this.type = VIDEO_TYPE_FLAG;
        } else {
            this.type = AUDIO_TYPE_FLAG;
        }
    }

    /**
     * The read order must match writeToParcel exactly, or the fields pick up each other's values.
     */
    public LiveParticipantBean(Parcel in) {
        userID = in.readString();
        index = in.readInt();
        type = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeInt(index);
        dest.writeString(type);
    }

    @Override
    public String toString() {
        // This produces text such as {user_id : 42; index : 1; type : video}.
        return "{user_id : " + userID + "; index : " + index + "; type : " + type +"}";
    }

    public static final Creator<LiveParticipantBean> CREATOR = new Creator<LiveParticipantBean>() {
        @Override
        public LiveParticipantBean createFromParcel(Parcel in) {
            return new LiveParticipantBean(in);
        }

        @Override
        public LiveParticipantBean[] newArray(int size) {
            return new LiveParticipantBean[size];
        }
    };
}
