/*
 * Holds the noble status and settings for a user, filled by Gson from JSON keys and sent between
 * components as a Parcelable. It has six string fields and four flags. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them. The first two flags go through as
 * single bytes, and the two announce flags use the framework's readBoolean and writeBoolean
 * extensions. Reading or writing in any other order would shift every later field.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

class NobleUserModel() : Parcelable {
    @JvmField
    @SerializedName("noble_url")
    var nobleUrl: String? = null

    @JvmField
    @SerializedName("noble_icon")
    var nobleImage: String? = null

    /**
     * Both open flags start as true, so they stay true when the JSON leaves them out, while the
     * two announce flags start as false.
     */
    @JvmField
    @SerializedName("is_open_noble")
    var isOpenNoble: Boolean = true

    @JvmField
    @SerializedName("is_open_noble_visiable")
    var isOpenNobleVisiable: Boolean = true

    @JvmField
    @SerializedName("end_time")
    var endTime: String? = null

    @JvmField
    @SerializedName("noble_id")
    var nobleId: String? = null

    @JvmField
    @SerializedName("noble_name")
    var nobleName: String? = null

    @JvmField
    @SerializedName("icon_url")
    var iconUrl: String? = null

    //贵族公告开关 打开为true
    @JvmField
    @SerializedName("noble_emperor_announce_open")
    var nobleAnnounceOpen : Boolean = false

    //贵族公告进房间开启状态 true为打开
    @JvmField
    @SerializedName("emperor_announce_open_entrance")
    var nobleAnnounceEnterStatus : Boolean = false
    /**
     * The order here is two strings, two byte flags, four strings and then two flags read through
     * readBoolean. It must match writeToParcel field for field.
     */
    constructor(parcel: Parcel) : this() {
        nobleUrl = parcel.readString()
        nobleImage = parcel.readString()
        // Any nonzero byte counts as true, so the 1 written by writeToParcel reads back as true
        // and the 0 as false.
        isOpenNoble = parcel.readByte() != 0.toByte()
        isOpenNobleVisiable = parcel.readByte() != 0.toByte()
        endTime = parcel.readString()
        nobleId = parcel.readString()
        nobleName = parcel.readString()
        iconUrl = parcel.readString()
        // Uses the framework extension rather than readByte, so it must pair with the writeBoolean
        // calls in writeToParcel.
        nobleAnnounceOpen = parcel.readBoolean()
        nobleAnnounceEnterStatus = parcel.readBoolean()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nobleUrl)
        parcel.writeString(nobleImage)
        // Stores true as 1 and false as 0, which the Parcel constructor decodes by checking for
        // nonzero.
        parcel.writeByte(if (isOpenNoble) 1 else 0)
        parcel.writeByte(if (isOpenNobleVisiable) 1 else 0)
        parcel.writeString(endTime)
        parcel.writeString(nobleId)
        parcel.writeString(nobleName)
        parcel.writeString(iconUrl)
        // The announce flags go through writeBoolean, which mirrors the readBoolean calls in the
        // Parcel constructor.
        parcel.writeBoolean(nobleAnnounceOpen)
        parcel.writeBoolean(nobleAnnounceEnterStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NobleUserModel> {
        override fun createFromParcel(parcel: Parcel): NobleUserModel {
            return NobleUserModel(parcel)
        }

        override fun newArray(size: Int): Array<NobleUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
