/*
 * Adds a callback string to a BaseListEntity of SongBean and makes it Parcelable, writing callback
 * first and then list.
 */
package com.lorrenia.quasato.sing.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.sing.bean.SongBean

class SongEntity() : BaseListEntity<SongBean>() {
    @JvmField
    var callback: String? = null

    /**
     * Reads callback, then list via SongBean.CREATOR, in the order writeToParcel wrote them;
     * reading them in another order would misread the parcel.
     */
    constructor(src: Parcel) : this() {
        callback = src.readString()
        list = src.createTypedArrayList(SongBean.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(callback)
        dest.writeTypedList(list)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SongEntity> = object : Parcelable.Creator<SongEntity> {
            override fun createFromParcel(parcel: Parcel): SongEntity {
                return SongEntity(parcel)
            }

            override fun newArray(size: Int): Array<SongEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
