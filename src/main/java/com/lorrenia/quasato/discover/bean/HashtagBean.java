/*
 * Chart whose payload is a list of HashItemBean entries under "hashtag_list"; it parcels the
 * ChartBean strings first, then the typed list, and rebuilds them in the same order.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HashtagBean extends ChartBean implements Parcelable {

    @SerializedName("hashtag_list")
    public List<HashItemBean> hashtags;

    public HashtagBean() {
    }

    protected HashtagBean(Parcel in) {
        super(in);
        // Read after the base strings to mirror writeToParcel; each entry is built by
        // HashItemBean.CREATOR, and a null list comes back null.
        hashtags = in.createTypedArrayList(HashItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(hashtags);
    }

    public static final Creator<HashtagBean> CREATOR = new Creator<HashtagBean>() {
        @Override
        public HashtagBean createFromParcel(Parcel in) {
            return new HashtagBean(in);
        }

        @Override
        public HashtagBean[] newArray(int size) {
            return new HashtagBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
