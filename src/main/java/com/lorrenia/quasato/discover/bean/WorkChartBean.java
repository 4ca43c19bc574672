/*
 * Chart of recordings that Gson fills from "recording_list" or, alternately, "popular_list";
 * DiscoverBean uses it for both its recording chart and its popular list. The parcel holds the
 * ChartBean strings then the typed Recordings list.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

public class WorkChartBean extends ChartBean implements Parcelable {

    @SerializedName(value = "recording_list", alternate = {"popular_list"})
    public List<Recordings> recordings;

    public WorkChartBean() {
    }

    protected WorkChartBean(Parcel in) {
        super(in);
        // Mirrors writeToParcel: base strings first, then the list rebuilt through
        // Recordings.CREATOR, with a null list staying null.
        recordings = in.createTypedArrayList(Recordings.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(recordings);
    }

    public static final Creator<WorkChartBean> CREATOR = new Creator<WorkChartBean>() {
        @Override
        public WorkChartBean createFromParcel(Parcel in) {
            return new WorkChartBean(in);
        }

        @Override
        public WorkChartBean[] newArray(int size) {
            return new WorkChartBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
