/*
 * Parcelable holder of six fields, filled either from a Parcel or from a SeatProtos.SeatSongState
 * message.
 */
package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.smgateway.chat.SeatProtos

class ExpInfo() : Parcelable {
    var total: Int = 0
    var free: Int = 0
    var cost: Int = 0
    var incr: Int = 0
    var type: String? = null
    var playType = PLAY_TYPE_NORMAL

    /**
     * Reads fields in exactly the order writeToParcel writes them: total, free, cost, incr, type,
     * playType. Changing the order on one side without the other scrambles the values.
     */
    constructor(parcel: Parcel) : this() {
        total = parcel.readInt()
        free = parcel.readInt()
        cost = parcel.readInt()
        incr = parcel.readInt()
        type = parcel.readString()
        playType = parcel.readInt()
    }

    /**
     * Copies proto fields onto this instance by position: status to total, position to free,
     * duration to cost, progress to incr, songName to type and sequence to playType. Returns this
     * so the call can be chained after construction.
     */
    fun parseProto(expInfo: SeatProtos.SeatSongState): ExpInfo {
        this.total = expInfo.status
        this.free = expInfo.position
        this.cost = expInfo.duration
        this.incr = expInfo.progress
        this.type = expInfo.songName
        this.playType = expInfo.sequence
        return this
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeInt(free)
        parcel.writeInt(cost)
        parcel.writeInt(incr)
        parcel.writeString(type)
        parcel.writeInt(playType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpInfo> {
        override fun createFromParcel(parcel: Parcel): ExpInfo {
            return ExpInfo(parcel)
        }

        override fun newArray(size: Int): Array<ExpInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * The default for playType, which parseProto or a Parcel read overwrites.
         */
        const val PLAY_TYPE_NORMAL = 1
        const val PLAY_TYPE_SVGA = 2
    }
}
