/*
 * Makes a BaseListEntity of TabBean Parcelable by writing and reading only its list, with no
 * fields of its own.
 */
package com.lorrenia.quasato.sing.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.sing.bean.TabBean

class TabEntity() : BaseListEntity<TabBean>() {

    /**
     * Only list is restored, using TabBean.CREATOR, which must match the element type
     * writeTypedList stored.
     */
    constructor(src: Parcel) : this() {
        list = src.createTypedArrayList(TabBean.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabEntity> = object : Parcelable.Creator<TabEntity> {
            override fun createFromParcel(src: Parcel): TabEntity {
                return TabEntity(src)
            }

            override fun newArray(size: Int): Array<TabEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
