package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.discover.bean.HashItemBean;
/**
 * A hashtag chart card: the hashtags of the chart.
 */
public class HashItemParcel extends DiscoverItemBase<HashItemBean> {

    public HashItemParcel() {
    }

    protected HashItemParcel(Parcel in) {
        readBase(in);
        list = in.createTypedArrayList(HashItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBase(dest);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<HashItemParcel> CREATOR = new Parcelable.Creator<HashItemParcel>() {
        @Override
        public HashItemParcel createFromParcel(Parcel source) {
            return new HashItemParcel(source);
        }

        @Override
        public HashItemParcel[] newArray(int size) {
            return new HashItemParcel[size];
        }
    };
}
