/*
 * Makes a list of RoomBean items Parcelable. The inherited list is written as a typed list, and
 * CREATOR rebuilds it through the protected Parcel constructor, so writer and reader must match.
 */
package com.lorrenia.ktvlib.model

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.ktv.bean.RoomBean

class RoomList() : BaseListEntity<RoomBean>() {
    protected constructor(src: Parcel) : this() {
        // Each element is created by RoomBean.CREATOR; a list written as null is read back as
        // null.
        list = src.createTypedArrayList(RoomBean.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomList> = object : Parcelable.Creator<RoomList> {
            override fun createFromParcel(source: Parcel): RoomList {
                return RoomList(source)
            }

            override fun newArray(size: Int): Array<RoomList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
