/*
 * Carries a list of LabelBean through a Parcel. writeToParcel sends the element count and each
 * element, and the protected Parcel constructor that CREATOR calls reads them back in the same
 * order.
 */
package com.lorrenia.quasato.general.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.LabelBean;

public class LabelList extends BaseListEntity<LabelBean> {

    public LabelList() {
    }

    protected LabelList(Parcel in) {
        this.list = in.createTypedArrayList(LabelBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No flags or extra fields are written, so reading needs nothing else.
        dest.writeTypedList(this.list);
    }

    public static final Parcelable.Creator<LabelList> CREATOR = new Parcelable.Creator<LabelList>() {
        @Override
        public LabelList createFromParcel(Parcel source) {
            return new LabelList(source);
        }

        @Override
        public LabelList[] newArray(int size) {
            return new LabelList[size];
        }
    };
}
