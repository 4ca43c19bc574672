/*
 * Makes a list of FriendsPartyBean items Parcelable. writeToParcel writes the inherited list as a
 * typed list, and CREATOR rebuilds it through the Parcel constructor, so both sides must keep the
 * same format.
 */
package com.lorrenia.ktvlib.model

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.ktv.bean.FriendsPartyBean

class FriendsPartyList() : BaseListEntity<FriendsPartyBean>() {
    protected constructor(src: Parcel) : this() {
        // Reads back exactly what writeToParcel wrote, using the bean's CREATOR for each element;
        // a list written as null comes back as null.
        list = src.createTypedArrayList(FriendsPartyBean.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FriendsPartyList> = object : Parcelable.Creator<FriendsPartyList> {
            override fun createFromParcel(source: Parcel): FriendsPartyList {
                return FriendsPartyList(source)
            }

            override fun newArray(size: Int): Array<FriendsPartyList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
