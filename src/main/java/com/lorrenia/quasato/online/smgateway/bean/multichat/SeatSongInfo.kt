/*
 * Holds a seat's song queue: a play way code and a list of SeatSongItem entries.
 * SeatGetSongListRes fills it field by field. The nested Creator builds instances from a leading
 * int marker.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import android.os.Parcel
import android.os.Parcelable

class SeatSongInfo : Parcelable {
    @JvmField
    var playWay = 0
    @JvmField
    var seatSongItems: MutableList<SeatSongItem>? = null

    /**
     * True only when playWay is 1. The default 0 and any other code read as false.
     */
    val isAutoPlay: Boolean
        get() = playWay == PLAY_WAY_AUTO_PLAY

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<SeatSongInfo> {
        /**
         * A nonzero marker gives a new instance with default fields, and zero gives null.
         */
        override fun createFromParcel(parcel: Parcel): SeatSongInfo? {
            return if (parcel.readInt() != 0) {
                SeatSongInfo()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<SeatSongInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val PLAY_WAY_PLAY_BY_ROOM_OWNER = 0
        const val PLAY_WAY_AUTO_PLAY = 1

        @JvmField
        val CREATOR: Parcelable.Creator<SeatSongInfo> = Creator()
    }
}
