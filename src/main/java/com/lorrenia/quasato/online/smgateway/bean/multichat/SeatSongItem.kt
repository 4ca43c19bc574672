/*
 * Carries one seat song entry as mutable fields that Java code reads directly through @JvmField.
 * parseProto overwrites every field and returns the same object, so an item can be built and added
 * to a list in one expression. The nested Creator supplies the Parcelable factory.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.smgateway.chat.TurntableMessages
import com.lorrenia.framework.smgateway.chat.SongProtos

/**
 * One queued song on a seat, filled from SongProtos.SeatSongInfo2 by parseProto.
 */
class SeatSongItem : Parcelable {
    /**
     * Starts at 1, unlike the other numeric fields, which start at 0. parseProto replaces it with
     * the proto value.
     */
    @JvmField
    var seatId = 1
    @JvmField
    var userId: Long = 0
    @JvmField
    var userName: String? = null
    @JvmField
    var singId = 0
    @JvmField
    var songId: Long = 0
    @JvmField
    var songName: String? = null
    @JvmField
    var songDuration = 0
    @JvmField
    var status = 0

    /**
     * All eight fields are replaced, so a reused instance keeps no values from an earlier entry.
     */
    fun parseProto(item: SongProtos.SeatSongInfo2): SeatSongItem {
        seatId = item.seatId
        userId = item.userId
        userName = item.userName
        singId = item.singId
        songId = item.songId
        songName = item.songName
        songDuration = item.songDuration
        status = item.status
        return this
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<SeatSongItem> {
        override fun createFromParcel(parcel: Parcel): SeatSongItem? {
            // Reads a single int. A nonzero value yields a new item with default values, and zero
            // yields null.
            return if (parcel.readInt() != 0) {
                SeatSongItem()
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<SeatSongItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatSongItem> = Creator()
    }
}
