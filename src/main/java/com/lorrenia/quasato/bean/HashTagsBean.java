/*
 * Holds two tag maps that HashTagsSerializer fills from within this package. Parcelling carries no
 * data: the Parcel constructor reads nothing and writeToParcel writes nothing, so a bean rebuilt
 * from a Parcel has both maps null.
 */
package com.lorrenia.quasato.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class HashTagsBean implements Parcelable {

    Map<String, String> hashtagMapLocal;  //key: tagName  value: XML格式的Hashtag
    Map<String, String> hashtagMap;      //key: tagName  value: url

    protected HashTagsBean(Parcel in) {
    }

    public static final Creator<HashTagsBean> CREATOR = new Creator<HashTagsBean>() {
        @Override
        public HashTagsBean createFromParcel(Parcel in) {
            return new HashTagsBean(in);
        }

        @Override
        public HashTagsBean[] newArray(int size) {
            return new HashTagsBean[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the url map, and empty text when that map is null.
        return hashtagMap == null ? "" : hashtagMap.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public HashTagsBean() {
    }
}
