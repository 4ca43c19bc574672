/*
 * Holds a LabelBean list and makes it Parcelable with the same layout as the other label lists:
 * one typed list and nothing else.
 */
package com.lorrenia.quasato.general.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.LabelBean;

public class LabelRowList extends BaseListEntity<LabelBean> {

    public LabelRowList() {
    }

    protected LabelRowList(Parcel in) {
        // Must read exactly what writeToParcel writes; an empty list stays empty and a null list
        // stays null.
        this.list = in.createTypedArrayList(LabelBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    public static final Parcelable.Creator<LabelRowList> CREATOR = new Parcelable.Creator<LabelRowList>() {
        @Override
        public LabelRowList createFromParcel(Parcel source) {
            return new LabelRowList(source);
        }

        @Override
        public LabelRowList[] newArray(int size) {
            return new LabelRowList[size];
        }
    };
}
