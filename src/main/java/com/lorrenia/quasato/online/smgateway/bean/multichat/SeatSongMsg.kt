/*
 * Bundles an op code, the uid in opUid and an optional SeatSongItem as public fields. The
 * Parcelable Creator turns a leading int marker into a new message or null.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import android.os.Parcel
import android.os.Parcelable

class SeatSongMsg : Parcelable {
    @JvmField
    var op = 0
    @JvmField
    var opUid: Long = 0
    /**
     * Stays null until a caller assigns an item.
     */
    @JvmField
    var seatSongItem: SeatSongItem? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<SeatSongMsg> {
        override fun createFromParcel(`in`: Parcel): SeatSongMsg? {
            // A zero marker gives null. Any other value gives a message with default fields.
            return if (`in`.readInt() != 0) {
                SeatSongMsg()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<SeatSongMsg?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatSongMsg> = Creator()
    }
}
