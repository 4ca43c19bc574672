/*
 * Makes a list of LobbyTabBean items Parcelable. writeToParcel writes the inherited list as a
 * typed list, and CREATOR rebuilds it through the protected Parcel constructor, so both must keep
 * one format.
 */
package com.lorrenia.ktvlib.model

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.ktv.bean.LobbyTabBean

class LobbyTabList() : BaseListEntity<LobbyTabBean>() {
    protected constructor(src: Parcel) : this() {
        // Uses the bean's CREATOR for each element; a list written as null reads back as null.
        list = src.createTypedArrayList(LobbyTabBean.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LobbyTabList> = object : Parcelable.Creator<LobbyTabList> {
            override fun createFromParcel(source: Parcel): LobbyTabList {
                return LobbyTabList(source)
            }

            override fun newArray(size: Int): Array<LobbyTabList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
