/*
 * Parcelable holder for one nullable name, which can be created empty, from a name, or from a
 * Parcel.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

class MoreBean : Parcelable {

    var name: String? = null

    constructor() {}

    constructor(name: String?) {
        this.name = name
    }

    /**
     * Reads the single string written by writeToParcel; the two methods must stay symmetric if
     * fields are added.
     */
    constructor(parcel: Parcel) {
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MoreBean> {
        override fun createFromParcel(parcel: Parcel): MoreBean {
            return MoreBean(parcel)
        }

        override fun newArray(size: Int): Array<MoreBean?> {
            return arrayOfNulls(size)
        }
    }
}
