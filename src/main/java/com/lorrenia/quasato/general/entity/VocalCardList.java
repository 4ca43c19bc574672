/*
 * Parcelable list of VocalCardBean, stored as one typed list. writeToParcel writes it, and the
 * Parcel constructor rebuilds it when CREATOR's createFromParcel reads a parceled instance, so the
 * two must stay in step.
 */
package com.lorrenia.quasato.general.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.VocalCardBean;

public class VocalCardList extends BaseListEntity<VocalCardBean> {


    public VocalCardList() {
    }

    protected VocalCardList(Parcel in) {
        // Relies on VocalCardBean.CREATOR reading each bean the same way the bean writes itself.
        this.list = in.createTypedArrayList(VocalCardBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    public static final Parcelable.Creator<VocalCardList> CREATOR = new Parcelable.Creator<VocalCardList>() {
        @Override
        public VocalCardList createFromParcel(Parcel source) {
            return new VocalCardList(source);
        }

        @Override
        public VocalCardList[] newArray(int size) {
            return new VocalCardList[size];
        }
    };
}
