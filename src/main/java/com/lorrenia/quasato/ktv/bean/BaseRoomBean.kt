/*
 * Room settings model that Gson fills from JSON and that passes between Android components as a
 * Parcelable. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them: name, announcement, the four rule objects as Serializable, language code, then room mode.
 * Adding or reordering a field means changing both methods, or values land in the wrong fields.
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class BaseRoomBean() : Parcelable {

    constructor(src: Parcel) : this() {
        name = src.readString()
        announcement = src.readString()
        // readSerializable gives back null when null was written, so the nullable casts keep an
        // unset rule unset.
        joinRule = src.readSerializable() as JoinRule?
        singRule = src.readSerializable() as SingRule?
        cutsingLimit = src.readSerializable() as SingCutLimit?
        cutsingTime = src.readSerializable() as SingCutTime?
        languageCode = src.readString()
        roomMode = src.readInt()
    }

    @JvmField
    @SerializedName("room_name")
    var name: String? = null

    @SerializedName("announcement")
    var announcement: String? = null
        get() {
            // Collapse runs of three or more line breaks into a single blank line
            return field?.replace("\n{3,}".toRegex(), "\n\n")
        }

    @JvmField
    @SerializedName(value = "who_can_join", alternate = ["room_access_way"])
    var joinRule: JoinRule? = null

    @JvmField
    @SerializedName("who_can_sing")
    var singRule: SingRule? = null

    @JvmField
    @SerializedName("cutsing_limit")
    var cutsingLimit: SingCutLimit? = null

    @JvmField
    @SerializedName("cutsing_time")
    var cutsingTime: SingCutTime? = null

    @JvmField
    @SerializedName("language")
    var languageCode: String? = null

    @JvmField
    @SerializedName("room_mode")
    var roomMode: Int = 0

    /**
     * roomMode is not a parameter here and keeps its default of 0.
     */
    constructor(name: String? = null, announcement: String? = null, joinRule: JoinRule? = null, singRule: SingRule? = null, cutsingLimit: SingCutLimit? = null, cutsingTime: SingCutTime? = null, languageCode: String? = null) : this() {
        this.name = name
        this.announcement = announcement
        this.joinRule = joinRule
        this.singRule = singRule
        this.cutsingLimit = cutsingLimit
        this.cutsingTime = cutsingTime
        this.languageCode = languageCode
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(name)
            writeString(announcement)
            writeSerializable(joinRule)
            writeSerializable(singRule)
            writeSerializable(cutsingLimit)
            writeSerializable(cutsingTime)
            writeString(languageCode)
            writeInt(roomMode)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseRoomBean> = object : Parcelable.Creator<BaseRoomBean> {

            override fun newArray(size: Int) = arrayOfNulls<BaseRoomBean>(size)

            override fun createFromParcel(parcel: Parcel) = BaseRoomBean(parcel)

        }
    }
}
