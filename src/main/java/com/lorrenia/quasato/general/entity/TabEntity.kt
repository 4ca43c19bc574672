/*
 * Parcelable wrapper around a list of TabBean. writeToParcel writes the list and the Parcel
 * constructor reads it back through CREATOR.
 */
package com.lorrenia.quasato.general.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.TabBean

class TabEntity() : BaseListEntity<TabBean>() {
    /**
     * Must read fields in the same order and form as writeToParcel writes them, which is currently
     * one typed list.
     */
    constructor(src: Parcel) : this() {
        list = src.createTypedArrayList(TabBean.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This creator restores a TabEntity from its parcelled list.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabEntity?> = object : Parcelable.Creator<TabEntity?> {
            override fun createFromParcel(src: Parcel): TabEntity {
                return TabEntity(src)
            }

            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            override fun newArray(size: Int): Array<TabEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
