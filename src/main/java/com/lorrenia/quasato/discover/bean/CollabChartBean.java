/*
 * Chart of collaboration recordings, read by Gson from "collab_recording_list" and passed between
 * Android components as a Parcelable; the parcel holds the ChartBean strings followed by the typed
 * recording list.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

public class CollabChartBean extends ChartBean implements Parcelable {

    @SerializedName("collab_recording_list")
    public List<Recordings> recordings;

    public CollabChartBean() {
    }

    protected CollabChartBean(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the list after the base strings; a
        // null list written by writeTypedList comes back as null, not empty.
        recordings = in.createTypedArrayList(Recordings.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(recordings);
    }

    /**
     * Android looks up this static field to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<CollabChartBean> CREATOR = new Creator<CollabChartBean>() {
        @Override
        public CollabChartBean createFromParcel(Parcel in) {
            return new CollabChartBean(in);
        }

        @Override
        public CollabChartBean[] newArray(int size) {
            return new CollabChartBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
