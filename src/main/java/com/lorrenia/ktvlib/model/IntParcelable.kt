/*
 * Wraps one mutable Int so it can cross a Parcel: writeToParcel writes one int, and the Parcel
 * constructor, which CREATOR uses, reads it back.
 */
package com.lorrenia.ktvlib.model

import android.os.Parcel
import android.os.Parcelable

class IntParcelable(@JvmField var value: Int = 0) : Parcelable {
    /**
     * Must read the same single int that writeToParcel writes, or every value read after it from
     * the parcel shifts.
     */
    constructor(source: Parcel) : this(source.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntParcelable> = object : Parcelable.Creator<IntParcelable> {
            override fun createFromParcel(source: Parcel): IntParcelable = IntParcelable(source)
            override fun newArray(size: Int): Array<IntParcelable?> = arrayOfNulls(size)
        }
    }
}
