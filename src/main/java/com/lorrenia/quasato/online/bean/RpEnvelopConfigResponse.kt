package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.live.model.response.BaseResponse

/**
 * A room's red envelope settings: the service charge shown, the least gold of a lottery and of an
 * exclusive envelope, the rules text, the delay offered, whether gift and entry danmaku are on,
 * and the envelope the room currently shows with its display and delay times. The send dialog
 * gets it in its arguments, so it is parcelled (the settings only, not the response's error).
 */
class RpEnvelopConfigResponse() : BaseResponse(), Parcelable {
    var charge: String? = null
    var all_min_gold: Long? = null
    var owner_min_gold: Long? = null
    var des: String? = null
    var config_delay_time: Int? = null
    var gift_enter: Boolean = false
    var room_enter: Boolean = false
    var red_envelope_id: Long = 0
    var display_time: Long = 0
    var delay_time: Int = 0

    constructor(parcel: Parcel) : this() {
        charge = parcel.readString()
        all_min_gold = parcel.readValue(Long::class.java.classLoader) as? Long
        owner_min_gold = parcel.readValue(Long::class.java.classLoader) as? Long
        des = parcel.readString()
        config_delay_time = parcel.readValue(Int::class.java.classLoader) as? Int
        gift_enter = parcel.readByte() != 0.toByte()
        room_enter = parcel.readByte() != 0.toByte()
        red_envelope_id = parcel.readLong()
        display_time = parcel.readLong()
        delay_time = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(charge)
        parcel.writeValue(all_min_gold)
        parcel.writeValue(owner_min_gold)
        parcel.writeString(des)
        parcel.writeValue(config_delay_time)
        parcel.writeByte(if (gift_enter) 1 else 0)
        parcel.writeByte(if (room_enter) 1 else 0)
        parcel.writeLong(red_envelope_id)
        parcel.writeLong(display_time)
        parcel.writeInt(delay_time)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RpEnvelopConfigResponse> {
        override fun createFromParcel(parcel: Parcel): RpEnvelopConfigResponse = RpEnvelopConfigResponse(parcel)

        override fun newArray(size: Int): Array<RpEnvelopConfigResponse?> = arrayOfNulls(size)
    }
}
