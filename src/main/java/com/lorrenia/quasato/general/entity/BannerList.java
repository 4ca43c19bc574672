/*
 * Parcelable list of BannerBean objects. writeToParcel writes the list with writeTypedList, and
 * CREATOR rebuilds it through the Parcel constructor with createTypedArrayList, so both sides must
 * keep the same order and format.
 */
package com.lorrenia.quasato.general.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.BannerBean;

public class BannerList extends BaseListEntity<BannerBean> {


    public BannerList() {
    }

    protected BannerList(Parcel in) {
        // A list that was null when written comes back as null here, not as an empty list.
        this.list = in.createTypedArrayList(BannerBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    public static final Parcelable.Creator<BannerList> CREATOR = new Parcelable.Creator<BannerList>() {
        @Override
        public BannerList createFromParcel(Parcel source) {
            return new BannerList(source);
        }

        @Override
        public BannerList[] newArray(int size) {
            return new BannerList[size];
        }
    };
}
