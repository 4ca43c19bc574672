/*
 * Wraps one nullable title as a Parcelable: writeToParcel writes only that string, the Parcel
 * constructor reads it back, and the companion CREATOR rebuilds instances.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable

class TitleBean(
    var title: String? = null
): Parcelable {
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TitleBean> {
        override fun createFromParcel(`in`: Parcel): TitleBean? {
            return TitleBean(`in`)
        }

        override fun newArray(size: Int): Array<TitleBean?> {
            return arrayOfNulls(size)
        }
    }
}
