/*
 * Holds an optional key and value and parcels them as two strings, written key first, then value.
 */
package com.lorrenia.quasato.discover.model

import android.os.Parcel
import android.os.Parcelable

class StringPair(var key: String? = "", var value: String? = "") : Parcelable {
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StringPair> {
        override fun createFromParcel(parcel: Parcel): StringPair {
            return StringPair(parcel)
        }

        override fun newArray(size: Int): Array<StringPair?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads key, then value, in the order writeToParcel wrote them; either may come back null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())
}
