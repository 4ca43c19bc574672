/*
 * Parcelable container for a LabelBean list, written to the Parcel as one typed list. The
 * no-argument constructor leaves list null until a caller assigns it.
 */
package com.lorrenia.quasato.general.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.LabelBean;

public class LabelSectionList extends BaseListEntity<LabelBean> {


    public LabelSectionList() {
    }

    protected LabelSectionList(Parcel in) {
        // Reads the count first, then builds each LabelBean with its CREATOR into a new ArrayList.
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
     * Keep this field public and static, because Parcel looks it up by this name.
     */
    public static final Parcelable.Creator<LabelSectionList> CREATOR = new Parcelable.Creator<LabelSectionList>() {
        @Override
        public LabelSectionList createFromParcel(Parcel source) {
            return new LabelSectionList(source);
        }

        @Override
        public LabelSectionList[] newArray(int size) {
            return new LabelSectionList[size];
        }
    };
}
