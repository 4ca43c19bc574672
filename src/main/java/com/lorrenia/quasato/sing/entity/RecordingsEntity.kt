/*
 * Adds a title to a BaseListEntity of Recordings and makes it Parcelable, writing title first and
 * then list.
 */
package com.lorrenia.quasato.sing.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.entity.BaseListEntity

class RecordingsEntity() : BaseListEntity<Recordings>() {
    @JvmField
    var title: String? = null

    /**
     * Must read title before list, mirroring writeToParcel; the list is rebuilt with
     * Recordings.CREATOR, so its element type has to match what writeTypedList stored.
     */
    constructor(src: Parcel) : this() {
        title = src.readString()
        list = src.createTypedArrayList(Recordings.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeTypedList(list)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingsEntity> = object : Parcelable.Creator<RecordingsEntity> {
            override fun createFromParcel(parcel: Parcel): RecordingsEntity {
                return RecordingsEntity(parcel)
            }

            override fun newArray(size: Int): Array<RecordingsEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
