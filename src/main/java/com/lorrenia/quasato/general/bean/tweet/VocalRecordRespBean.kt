/*
 * Holds one JSON record whose keys Gson maps through @SerializedName, and turns it into and back
 * from an Android Parcel. writeToParcel writes the nine fields in one fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR calls that constructor when the
 * framework rebuilds the object. The nested VocalRespBean travels as its own Parcelable.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VocalRecordRespBean(
    @SerializedName(value = "sm_id") val smId: String?,
    @SerializedName(value = "duration") val duration: Int?,
    @SerializedName(value = "pick_count") var pickCount: Int?,
    @SerializedName(value = "media_url") var mediaUrl: String?,
    @SerializedName(value = "create_time") val create_time: Long?,
    @SerializedName(value = "ranking") val ranking: Int?,
    @SerializedName(value = "vocal") val vocal: VocalRespBean?,
    @SerializedName(value = "is_picked") var isPicked: Boolean?,
    @SerializedName(value = "can_pick") var canPick: Boolean?
) : Parcelable {
    /**
     * Each read must match the type and position of its write in writeToParcel. readValue returns
     * a boxed value or null, so missing numbers and flags come back as null rather than zero or
     * false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(VocalRespBean::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(smId)
        parcel.writeValue(duration)
        parcel.writeValue(pickCount)
        parcel.writeString(mediaUrl)
        parcel.writeValue(create_time)
        parcel.writeValue(ranking)
        // Writes vocal's class name and then its own fields, or a null marker when vocal is null;
        // readParcelable turns that marker back into null.
        parcel.writeParcelable(vocal, flags)
        parcel.writeValue(isPicked)
        parcel.writeValue(canPick)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Parcelable requires the framework
         * to find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VocalRecordRespBean> = object : Parcelable.Creator<VocalRecordRespBean> {
            override fun createFromParcel(parcel: Parcel): VocalRecordRespBean {
                return VocalRecordRespBean(parcel)
            }

            override fun newArray(size: Int): Array<VocalRecordRespBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
