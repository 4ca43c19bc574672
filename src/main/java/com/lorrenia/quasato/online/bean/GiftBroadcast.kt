/*
 * Gift broadcast event that Gson fills from JSON keys and that can be passed around as a
 * Parcelable. The Parcel constructor reads values in exactly the order writeToParcel writes them:
 * four ints, three longs, five strings, then two longs. A field added on one side must be added at
 * the same position on the other, or every later value shifts.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GiftBroadcast() : Parcelable {

    @SerializedName("gift_id")
    var giftId: Int = 0

    @SerializedName("gold")
    var gold: Int = 0

    @SerializedName("starlight")
    var starlight: Int = 0

    @SerializedName("count")
    var count: Int = 0

    @SerializedName("from_uid")
    var fromUid: Long = 0

    @SerializedName("to_uid")
    var toUid: Long = 0

    @SerializedName("from_room_id")
    var fromRoomId: Long = 0

    @SerializedName("room_type")
    var roomType: String? = null

    @SerializedName("gift_icon")
    var giftIcon: String? = null

    @SerializedName("from_uid_name")
    var fromUserName: String? = null

    @SerializedName("to_uid_name")
    var toUserName: String? = null

    @SerializedName("room_name")
    var roomName: String? = null

    @SerializedName("ktv_room_index")
    var fromRoomIndex: Long = 0

    @SerializedName("room_owner")
    var roomOwner: Long = 0

    /**
     * Each read must match the type and position of the corresponding write below; a single
     * mismatch misreads every value after it.
     */
    constructor(parcel: Parcel) : this() {
        giftId = parcel.readInt()
        gold = parcel.readInt()
        starlight = parcel.readInt()
        count = parcel.readInt()
        fromUid = parcel.readLong()
        toUid = parcel.readLong()
        fromRoomId = parcel.readLong()
        // readString returns null for a string that was written as null, so the nullable strings
        // round-trip.
        roomType = parcel.readString()
        giftIcon = parcel.readString()
        fromUserName = parcel.readString()
        toUserName = parcel.readString()
        roomName = parcel.readString()
        fromRoomIndex = parcel.readLong()
        roomOwner = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(giftId)
        parcel.writeInt(gold)
        parcel.writeInt(starlight)
        parcel.writeInt(count)
        parcel.writeLong(fromUid)
        parcel.writeLong(toUid)
        parcel.writeLong(fromRoomId)
        parcel.writeString(roomType)
        parcel.writeString(giftIcon)
        parcel.writeString(fromUserName)
        parcel.writeString(toUserName)
        parcel.writeString(roomName)
        parcel.writeLong(fromRoomIndex)
        parcel.writeLong(roomOwner)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion becomes the static CREATOR field. Unlike the other parcelable beans,
     * this createFromParcel always returns a full, non-null copy.
     */
    companion object CREATOR : Parcelable.Creator<GiftBroadcast> {
        override fun createFromParcel(parcel: Parcel): GiftBroadcast {
            return GiftBroadcast(parcel)
        }

        override fun newArray(size: Int): Array<GiftBroadcast?> {
            return arrayOfNulls(size)
        }
    }

}
