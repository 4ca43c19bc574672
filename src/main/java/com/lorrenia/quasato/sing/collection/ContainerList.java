package com.lorrenia.quasato.sing.collection;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.entity.BaseListEntity;

/**
 * The sing page's post tabs (LibraryBean's post_tabs). Parcels only the list.
 */
public class ContainerList extends BaseListEntity<SingLink> {

    public ContainerList() {
    }

    protected ContainerList(Parcel in) {
        this.list = in.createTypedArrayList(SingLink.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    public static final Parcelable.Creator<ContainerList> CREATOR = new Parcelable.Creator<ContainerList>() {
        @Override
        public ContainerList createFromParcel(Parcel source) {
            return new ContainerList(source);
        }

        @Override
        public ContainerList[] newArray(int size) {
            return new ContainerList[size];
        }
    };
}
