/*
 * Describes one medal of a user, parsed by Gson from server keys and passed between Android
 * components as a Parcelable. The Parcel constructor reads back the same sequence that
 * writeToParcel writes, including hasEquip, which has no SerializedName and so is matched by Gson
 * under its own field name. equals and hashCode both cover all ten fields, so two instances are
 * equal only when every field matches, nulls included. An instance kept in a hash set or used as a
 * map key must not be changed afterwards.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MedalDataEntity() : Parcelable {
    @SerializedName("privilege_id")
    var medalId: String? = null
    @SerializedName("user_privilege_id")
    var userMedalId: String? = null
    @SerializedName("end_time")
    var endTime: String? = null
    @SerializedName("sort")
    var sort: String? = null
    @SerializedName("is_hight")
    var isHight: Boolean? = null
    var hasEquip: Boolean? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("icon")
    var imgUrl: String? = null
    @SerializedName("metal_detail_image")
    var medalDetailImage: String? = null
    @SerializedName("description")
    var desc: String? = null

    constructor(parcel: Parcel) : this() {
        medalId = parcel.readString()
        userMedalId = parcel.readString()
        endTime = parcel.readString()
        sort = parcel.readString()
        // The two Booleans go through writeValue and readValue so that a null survives the round
        // trip; the as? cast gives null if the value read is not a Boolean.
        isHight = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        hasEquip = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        name = parcel.readString()
        imgUrl = parcel.readString()
        medalDetailImage = parcel.readString()
        desc = parcel.readString()
    }

    /**
     * Leaves out medalDetailImage, so two instances with the same text here can still be unequal.
     */
    override fun toString(): String {
        return "{medalId=$medalId, userMedalId=$userMedalId, endTime=$endTime, sort=$sort, isHight=$isHight, hasEquip=$hasEquip, name=$name, imgUrl=$imgUrl, desc=$desc}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(medalId)
        parcel.writeString(userMedalId)
        parcel.writeString(endTime)
        parcel.writeString(sort)
        parcel.writeValue(isHight)
        parcel.writeValue(hasEquip)
        parcel.writeString(name)
        parcel.writeString(imgUrl)
        parcel.writeString(medalDetailImage)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MedalDataEntity) return false

        if (medalId != other.medalId) return false
        if (userMedalId != other.userMedalId) return false
        if (endTime != other.endTime) return false
        if (sort != other.sort) return false
        if (isHight != other.isHight) return false
        if (hasEquip != other.hasEquip) return false
        if (name != other.name) return false
        if (imgUrl != other.imgUrl) return false
        if (medalDetailImage != other.medalDetailImage) return false
        if (desc != other.desc) return false

        return true
    }

    override fun hashCode(): Int {
        // With every field null the result is 0; with only medalId set, its hash is multiplied by
        // 31 once for each of the nine later fields.
        var result = medalId?.hashCode() ?: 0
        result = 31 * result + (userMedalId?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (sort?.hashCode() ?: 0)
        result = 31 * result + (isHight?.hashCode() ?: 0)
        result = 31 * result + (hasEquip?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (imgUrl?.hashCode() ?: 0)
        result = 31 * result + (medalDetailImage?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        return result
    }

    /**
     * Named CREATOR so Android finds it when rebuilding instances or arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MedalDataEntity> {
        override fun createFromParcel(parcel: Parcel): MedalDataEntity {
            return MedalDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<MedalDataEntity?> {
            return arrayOfNulls(size)
        }
    }
}
