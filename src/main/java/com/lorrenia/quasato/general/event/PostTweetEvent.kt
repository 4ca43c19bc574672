/*
 * Parcelable data class for a job id and a draft id. The Parcel constructor reads an Int and then
 * a Long, the same order that writeToParcel writes them, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.lorrenia.quasato.general.event

import android.os.Parcel
import android.os.Parcelable

data class PostTweetEvent(val jobId: Int, private val draftId: Long) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(jobId)
        parcel.writeLong(draftId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostTweetEvent> {
        override fun createFromParcel(parcel: Parcel): PostTweetEvent {
            return PostTweetEvent(parcel)
        }

        override fun newArray(size: Int): Array<PostTweetEvent?> {
            return arrayOfNulls(size)
        }
    }
}
