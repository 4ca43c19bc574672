/*
 * Parcelable wrapper for a list of LabelBean items. The list is its whole parceled state:
 * writeTypedList writes it, and createTypedArrayList reads it back with LabelBean.CREATOR when
 * CREATOR builds a new instance.
 */
package com.lorrenia.quasato.general.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.LabelBean;

public class LabelGroupList extends BaseListEntity<LabelBean> {


    public LabelGroupList() {
    }

    protected LabelGroupList(Parcel in) {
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

    /**
     * The platform uses this to rebuild instances; newArray serves typed array creation.
     */
    public static final Parcelable.Creator<LabelGroupList> CREATOR = new Parcelable.Creator<LabelGroupList>() {
        @Override
        public LabelGroupList createFromParcel(Parcel source) {
            return new LabelGroupList(source);
        }

        @Override
        public LabelGroupList[] newArray(int size) {
            return new LabelGroupList[size];
        }
    };
}
