/*
 * Parcelable holder for the tab_list array that Gson maps into tabs. The parcel carries only that
 * typed list, written by writeToParcel and read back through TabBean.CREATOR. A null list is
 * written as a null marker and comes back as null.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CollabTabBean() : Parcelable {

    @SerializedName("tab_list")
    @JvmField
    var tabs: MutableList<TabBean>? = null

    constructor(parcel: Parcel) : this() {
        tabs = parcel.createTypedArrayList(TabBean.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(tabs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CollabTabBean> = object : Parcelable.Creator<CollabTabBean> {
            override fun createFromParcel(parcel: Parcel): CollabTabBean {
                return CollabTabBean(parcel)
            }

            override fun newArray(size: Int): Array<CollabTabBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
