/*
 * Parcelable and Gson model of a list of user ids to delete, together with a live id. The parcel
 * holds the list first and then the id.
 */
package com.lorrenia.livelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveVideoCallDeleteListBean implements Parcelable {
    @SerializedName("user_ids")
    public List<String> deleteIdList;
    @SerializedName("live_id")
    public long liveId;

    /**
     * Only the list is set here, so liveId stays 0 until a caller assigns it.
     */
    public LiveVideoCallDeleteListBean(List<String> deleteIdList) {
        this.deleteIdList = deleteIdList;
    }

    protected LiveVideoCallDeleteListBean(Parcel in) {
        // createStringArrayList returns null when a null list was written, so a null deleteIdList
        // survives the round trip as null.
        deleteIdList = in.createStringArrayList();
        liveId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor above.
        dest.writeStringList(deleteIdList);
        dest.writeLong(liveId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveVideoCallDeleteListBean> CREATOR = new Creator<LiveVideoCallDeleteListBean>() {
        @Override
        public LiveVideoCallDeleteListBean createFromParcel(Parcel in) {
            return new LiveVideoCallDeleteListBean(in);
        }

        @Override
        public LiveVideoCallDeleteListBean[] newArray(int size) {
            return new LiveVideoCallDeleteListBean[size];
        }
    };
}
