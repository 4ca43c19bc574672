/*
 * Parcels a discover item whose list holds Recordings. writeToParcel writes six strings, then the
 * typed list, then extra. The Parcel constructor reads them back in exactly that order, so a field
 * added on one side must be added at the same place on the other.
 */
package com.lorrenia.quasato.discover.recordings

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

class RecordingList() : DiscoverItemBase<Recordings>() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(description)
        dest.writeString(url)
        dest.writeString(shareUrl)
        dest.writeString(source)
        dest.writeTypedList(list)
        dest.writeString(extra)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RecordingList> {
        override fun createFromParcel(parcel: Parcel) = RecordingList(parcel)

        override fun newArray(size: Int) = arrayOfNulls<RecordingList>(size)
    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        summary = parcel.readString()
        description = parcel.readString()
        url = parcel.readString()
        shareUrl = parcel.readString()
        source = parcel.readString()
        // Rebuilds the list with Recordings.CREATOR, the counterpart of writeTypedList above.
        list = parcel.createTypedArrayList(Recordings.CREATOR)
        extra = parcel.readString()
    }

}
