package com.lorrenia.quasato.general.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.TabBean

/**
 * Parcels only the list; any other base-class state is not written.
 */
class TabEntity() : BaseListEntity<TabBean>() {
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
     * This creator builds TabBean items, not TabEntity, so it cannot restore a TabEntity.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabBean?> = object : Parcelable.Creator<TabBean?> {
            override fun createFromParcel(src: Parcel): TabBean {
                return TabBean(src)
            }

            override fun newArray(size: Int): Array<TabBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
