/*
 * Holds one user record that Gson fills from the JSON keys in the SerializedName annotations and
 * that Android passes between components as a Parcelable. The secondary constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must always change together.
 * Gson skips the Transient fields page, pos, isShow and logIndex, but they are still written to
 * and read from the parcel, so they survive a parcel round trip.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.Family
import com.lorrenia.quasato.user.model.NobleUserModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * As a data class, equals and hashCode use every constructor property, including the Transient
 * ones. Two records for the same id at different page or pos values therefore compare unequal.
 */
data class SearchUser(
    @SerializedName(value = "id") var id: String?,
    @SerializedName(value = "name") var name: String?,
    @SerializedName(value = "stage_name") var stageName: String?,
    @SerializedName(value = "profile_image") var profileImage: String?,
    @SerializedName(value = "signature") var signature: String?,
    @JvmField @SerializedName(value = "v_info") var verifiedInfoModel: VerifiedInfoModel? = null,
    @SerializedName(value = "vip_level") var vipLevel: Int = 0,
    @SerializedName(value = "user_level") var userLevel: Int = 0,
    @SerializedName(value = "is_noble") var isNoble: Boolean = false,
    @SerializedName(value = "is_noble_visiable") var isNobleVisiable: Boolean = false,
    @SerializedName(value = "noble_privilege") var nobleUserModel: NobleUserModel?,
    @SerializedName(value = "sid") var sid: Long = 0L,
    @Transient var page: Int,
    @Transient var pos: Int,
    @Transient var isShow: Boolean = false,
    @SerializedName(value = "r_info") var rInfo: String? = null,
    @SerializedName(value = "is_follow") var isFollow: Boolean?,
    @SerializedName(value = "family") var family: Family? = null,
    @Transient var logIndex: Int = 0,

    ) : Parcelable {
    /**
     * Each boolean is read back as one byte, where any nonzero value means true. isFollow goes
     * through readValue, so a null written by writeValue stays null instead of becoming false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<VerifiedInfoModel>(VerifiedInfoModel::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte().toInt() != 0,
        parcel.readByte().toInt() != 0,
        parcel.readParcelable<NobleUserModel>(NobleUserModel::class.java.classLoader),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte().toInt() != 0,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable<Family>(Family::class.java.classLoader),
        parcel.readInt()
    )

    /**
     * Treats an unknown follow state as not followed: isFollow null gives false, and isFollow true
     * gives true.
     */
    fun getFollowState(): Boolean {
        return isFollow ?: false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is a contract with the Parcel constructor. For example, swapping vipLevel and
     * userLevel here would not fail, because both are Int; the two values would just be swapped
     * when read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeString(stageName)
            writeString(profileImage)
            writeString(signature)
            writeParcelable(verifiedInfoModel, flags)
            writeInt(vipLevel)
            writeInt(userLevel)
            writeByte((if (isNoble) 1 else 0).toByte())
            writeByte((if (isNobleVisiable) 1 else 0).toByte())
            writeParcelable(nobleUserModel, flags)
            writeLong(sid)
            writeInt(page)
            writeInt(pos)
            writeByte((if (isShow) 1 else 0).toByte())
            writeString(rInfo)
            // A plain byte cannot hold null. writeValue writes a type tag with the value, so null,
            // false and true each round-trip.
            writeValue(isFollow)
            writeParcelable(family, flags)
            writeInt(logIndex)
        }
    }

    /**
     * Kotlin exposes a companion named CREATOR as a static CREATOR field, which is the field
     * Android looks up to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<SearchUser> {
        override fun createFromParcel(parcel: Parcel): SearchUser = SearchUser(parcel)
        override fun newArray(size: Int): Array<SearchUser?> = arrayOfNulls(size)
    }
}
