/*
 * Carries a job id and a draft id as a Parcelable data class. writeToParcel and the Parcel
 * constructor must keep the same order, an Int and then a Long, or the fields are read back
 * wrongly.
 */
package com.lorrenia.quasato.general.event

import android.os.Parcel
import android.os.Parcelable

data class FamilyPostTweetEvent(val jobId: Int,private val draftId: Long): Parcelable{
    /**
     * Reads the fields in the exact order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(jobId)
        parcel.writeLong(draftId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyPostTweetEvent> {
        override fun createFromParcel(parcel: Parcel): FamilyPostTweetEvent {
            return FamilyPostTweetEvent(parcel)
        }

        override fun newArray(size: Int): Array<FamilyPostTweetEvent?> {
            return arrayOfNulls(size)
        }
    }
}
