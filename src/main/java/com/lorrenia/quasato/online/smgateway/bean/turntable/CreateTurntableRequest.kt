/*
 * Holds the three settings of a turntable request and moves them across a Parcel. writeToParcel
 * writes a leading 1 and then isWithMe as 1 or 0, gold and countLimit, and CREATOR reads them back
 * in that same order, so any change to one sequence must be made to the other as well.
 */
package com.lorrenia.quasato.online.smgateway.bean.turntable

import android.os.Parcel
import android.os.Parcelable

class CreateTurntableRequest() : Parcelable {
    @JvmField
    var isWithMe: Boolean = false
    @JvmField
    var gold: Int = 0
    @JvmField
    var countLimit: Int = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This leading 1 is the marker that createFromParcel checks before it reads any field.
        dest.writeInt(1)
        dest.writeInt(if (isWithMe) 1 else 0)
        dest.writeInt(gold)
        dest.writeInt(countLimit)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateTurntableRequest> = object : Parcelable.Creator<CreateTurntableRequest> {
            // Reading a zero yields null; any other value yields an instance whose fields
            // are read from the parcel.
            override fun createFromParcel(source: Parcel): CreateTurntableRequest? = if (source.readInt() != 0) CreateTurntableRequest().apply {
                isWithMe = source.readInt() != 0
                gold = source.readInt()
                countLimit = source.readInt()
            } else null
            override fun newArray(size: Int): Array<CreateTurntableRequest?> = arrayOfNulls(size)
        }
    }
}
