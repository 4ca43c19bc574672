/*
 * Wraps a single flag saying whether chatting is allowed, parceled as one byte: true writes 1, and
 * on reading any nonzero byte counts as true. Equality comes from the data class and covers only
 * that flag.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable

data class CouldChatBean(val couldChat: Boolean) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (couldChat) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouldChatBean> {
        override fun createFromParcel(parcel: Parcel): CouldChatBean {
            return CouldChatBean(parcel)
        }

        override fun newArray(size: Int): Array<CouldChatBean?> {
            return arrayOfNulls(size)
        }
    }
}
