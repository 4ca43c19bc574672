/*
 * Chart of picture posts read by Gson from "image_list"; each PictureItemBean pairs an image with
 * a user, and the parcel holds the ChartBean strings then the typed list.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PictureChart extends ChartBean implements Parcelable {

    @SerializedName("image_list")
    public List<PictureItemBean> pictures;

    public PictureChart() {
    }

    protected PictureChart(Parcel in) {
        super(in);
        // Must follow super(in), since writeToParcel places the list after the three base strings;
        // entries are rebuilt through PictureItemBean.CREATOR.
        pictures = in.createTypedArrayList(PictureItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(pictures);
    }

    public static final Creator<PictureChart> CREATOR = new Creator<PictureChart>() {
        @Override
        public PictureChart createFromParcel(Parcel in) {
            return new PictureChart(in);
        }

        @Override
        public PictureChart[] newArray(int size) {
            return new PictureChart[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
