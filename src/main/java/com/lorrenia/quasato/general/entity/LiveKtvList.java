/*
 * Wraps a list of LiveKtvBean for passing through a Parcel. It writes the list with writeTypedList
 * and reads it back with LiveKtvBean.CREATOR in the constructor that CREATOR calls.
 */
package com.lorrenia.quasato.general.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.LiveKtvBean;

public class LiveKtvList extends BaseListEntity<LiveKtvBean> {


    public LiveKtvList() {
    }

    protected LiveKtvList(Parcel in) {
        this.list = in.createTypedArrayList(LiveKtvBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so describeContents reports 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a count of -1 and read back as null.
        dest.writeTypedList(this.list);
    }

    public static final Parcelable.Creator<LiveKtvList> CREATOR = new Parcelable.Creator<LiveKtvList>() {
        @Override
        public LiveKtvList createFromParcel(Parcel source) {
            return new LiveKtvList(source);
        }

        @Override
        public LiveKtvList[] newArray(int size) {
            return new LiveKtvList[size];
        }
    };
}
