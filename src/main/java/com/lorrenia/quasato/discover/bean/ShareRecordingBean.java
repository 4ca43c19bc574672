/*
 * Chart of recordings read by Gson from "share_channel_list", the same key DiscoverBean uses for
 * this bean; the parcel holds the ChartBean strings followed by the typed Recordings list.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

public class ShareRecordingBean extends ChartBean implements Parcelable {

    @SerializedName("share_channel_list")
    public List<Recordings> recordings;

    public ShareRecordingBean() {
    }

    protected ShareRecordingBean(Parcel in) {
        super(in);
        // Read after super(in) to mirror writeToParcel; Recordings.CREATOR rebuilds each entry,
        // and a null list stays null.
        recordings = in.createTypedArrayList(Recordings.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(recordings);
    }

    /**
     * Static field through which a Parcel rebuilds this type, including when DiscoverBean reads it
     * with readParcelable.
     */
    public static final Creator<ShareRecordingBean> CREATOR = new Creator<ShareRecordingBean>() {
        @Override
        public ShareRecordingBean createFromParcel(Parcel in) {
            return new ShareRecordingBean(in);
        }

        @Override
        public ShareRecordingBean[] newArray(int size) {
            return new ShareRecordingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
