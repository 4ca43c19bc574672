/*
 * Adds follow, block, chat and recommendation-reason fields on top of BaseUserModel, read from
 * JSON through Gson serialized names and passed between Android components as a Parcelable. The
 * parcel constructor and writeToParcel both defer to the superclass first, then handle the four
 * added fields in one fixed order, so the two must be changed together.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class RelationshipUserModel : BaseUserModel {
    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        isFollowed = parcel.readByte() != 0.toByte()
        isBlocked = parcel.readByte() != 0.toByte()
        isChatEnable = parcel.readByte() != 0.toByte()
        recommendReason = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Superclass data is written first because the parcel constructor also calls super first
        // and expects the added fields right after it.
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (isFollowed) 1 else 0)
        parcel.writeByte(if (isBlocked) 1 else 0)
        parcel.writeByte(if (isChatEnable) 1 else 0)
        parcel.writeString(recommendReason)
    }

    override fun toString(): String {
        return super.toString() + "RelationshipUserModel(isFollowed=$isFollowed, isBlocked=$isBlocked, isChatEnable=$isChatEnable, recommendReason=$recommendReason)"
    }


    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    @SerializedName("recommend_reason")
    var recommendReason: String? = ""

    @JvmField
    @SerializedName("is_follow")
    var isFollowed: Boolean = false

    @JvmField
    @SerializedName("is_block")
    var isBlocked: Boolean = false

    @JvmField
    @SerializedName("chat_enable")
    var isChatEnable: Boolean = false

    companion object CREATOR : Parcelable.Creator<RelationshipUserModel> {
        override fun createFromParcel(parcel: Parcel): RelationshipUserModel {
            return RelationshipUserModel(parcel)
        }

        override fun newArray(size: Int): Array<RelationshipUserModel?> {
            return arrayOfNulls(size)
        }
    }

}
