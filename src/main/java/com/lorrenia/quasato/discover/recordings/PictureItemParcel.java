package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.discover.bean.PictureItemBean;
/**
 * A picture chart card: the pictures of the chart.
 */
public class PictureItemParcel extends DiscoverItemBase<PictureItemBean> {

    public PictureItemParcel() {
    }

    protected PictureItemParcel(Parcel in) {
        readBase(in);
        list = in.createTypedArrayList(PictureItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBase(dest);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<PictureItemParcel> CREATOR = new Parcelable.Creator<PictureItemParcel>() {
        @Override
        public PictureItemParcel createFromParcel(Parcel source) {
            return new PictureItemParcel(source);
        }

        @Override
        public PictureItemParcel[] newArray(int size) {
            return new PictureItemParcel[size];
        }
    };
}
