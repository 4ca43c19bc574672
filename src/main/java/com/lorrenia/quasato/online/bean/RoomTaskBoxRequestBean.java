/*
 * Holds the task id, level and reward target of a room task box request, mapped by Gson and passed
 * between components as a Parcelable. The Parcel constructor reads the three ints in the order
 * writeToParcel writes them (taskId, level, rewardObject), so both must change together.
 */
package com.lorrenia.quasato.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomTaskBoxRequestBean implements Parcelable {

    @SerializedName("task_id")
    public int taskId;
    @SerializedName("level")
    public int level;
    @SerializedName("reward_object")
    public int rewardObject;

    public RoomTaskBoxRequestBean(Parcel in) {
        taskId = in.readInt();
        level = in.readInt();
        rewardObject = in.readInt();
    }

    public static final Creator<RoomTaskBoxRequestBean> CREATOR = new Creator<RoomTaskBoxRequestBean>() {
        @Override
        public RoomTaskBoxRequestBean createFromParcel(Parcel in) {
            return new RoomTaskBoxRequestBean(in);
        }

        @Override
        public RoomTaskBoxRequestBean[] newArray(int size) {
            return new RoomTaskBoxRequestBean[size];
        }
    };

    /**
     * Lets callers build an empty request and set the public fields directly.
     */
    public RoomTaskBoxRequestBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeInt(level);
        dest.writeInt(rewardObject);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
