/*
 * Holds a user's extended profile: contact and birth details, a signature, starlight and wealth
 * counters, decoration and rank values, and nested anchor-level, tail-light and family objects.
 * Gson fills the public fields from the JSON keys named in each SerializedName. The class moves
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel both let
 * the parent class handle its own fields first, then read or write this class's fields. The two
 * must therefore keep exactly the same field order.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

open class AdvanceUserModel : RelationshipUserModel {

    @JvmField
    @SerializedName("email")
    var email: String = ""

    @JvmField
    @SerializedName("gender")
    var gender: Int = 0

    @JvmField
    @SerializedName("birthdate")
    var birthday: String = ""

    /**
     * 私密设置:年龄是否隐藏
     */
    @JvmField
    @SerializedName("is_age_invisible")
    var isAgeInVisible: Boolean = false

    @JvmField
    @SerializedName("signature")
    var signature: String = ""

    /**
     * This field is never written to the parcel, so an unparcelled copy always starts again at
     * NV_TYPE_EIGHTEEN_MINUS; Gson also skips transient fields by default.
     */
    @Transient
    @JvmField
    var eighteenPlusType: Int? = NV_TYPE_EIGHTEEN_MINUS

    @JvmField
    @SerializedName("starlight")
    var starlight: Long = 0L

    /**
     * Gson accepts either "wealth" or "send_gold" as the key for this value.
     */
    @JvmField
    @SerializedName(value = "wealth", alternate = ["send_gold"])
    var wealth: Long = 0L

    val starlightStr: String get() = StringUtils.formatNum(starlight)

    val wealthStr: String get() = StringUtils.formatNum(wealth)

    /**
     * 是否展示该用户的装扮
     */
    @JvmField
    @SerializedName("is_show_decoration")
    var isShowDecoration: Boolean = false

    /**
     * 装扮id
     */
    @JvmField
    @SerializedName("decoration_id")
    var decorationId: Int = 0

    /**
     * 排名
     */
    @JvmField
    @SerializedName("rank_num")
    var rankNum: Int = 0

    @JvmField
    @SerializedName("anchor_level_info")
    var anchorLevelModel: AnchorLevelModel? = null

    @JvmField
    @SerializedName("tail_light")
    var tailLightEntry: TailLightEntry? = null

    /**
     * 家族有关信息
     */
    @JvmField
    @SerializedName("family")
    var family: Family? = null

    constructor() : super()

    /**
     * Reads in exactly the order writeToParcel writes. A null string read becomes "", so the
     * String fields stay non-null, while the three nested objects may come back null.
     */
    constructor(parcel: Parcel) : super(parcel) {
        email = parcel.readString() ?: ""
        gender = parcel.readInt()
        birthday = parcel.readString() ?: ""
        isAgeInVisible = parcel.readBoolean()
        signature = parcel.readString() ?: ""
        starlight = parcel.readLong()
        wealth = parcel.readLong()
        isShowDecoration = parcel.readByte() != 0.toByte()
        decorationId = parcel.readInt()
        rankNum = parcel.readInt()
        anchorLevelModel = parcel.readParcelable<AnchorLevelModel>(AnchorLevelModel::class.java.classLoader)
        tailLightEntry = parcel.readParcelable(TailLightEntry::class.java.classLoader)
        family = parcel.readParcelable(Family::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(email)
        parcel.writeInt(gender)
        parcel.writeString(birthday)
        parcel.writeBoolean(isAgeInVisible)
        parcel.writeString(signature)
        parcel.writeLong(starlight)
        parcel.writeLong(wealth)
        // Booleans in this class use two encodings, the framework writeBoolean extension and a raw
        // byte of 1 or 0, and each must match its counterpart in the Parcel constructor.
        parcel.writeByte(if (isShowDecoration) 1 else 0)
        parcel.writeInt(decorationId)
        parcel.writeInt(rankNum)
        parcel.writeParcelable(anchorLevelModel, flags)
        parcel.writeParcelable(tailLightEntry, flags)
        parcel.writeParcelable(family, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "${super.toString()}AdvanceUserModel(email=$email, gender=$gender, birthday=$birthday, signature=$signature, starlight=$starlight, wealth=$wealth, isShowDecoration=$isShowDecoration, decorationId=$decorationId, rankNum=$rankNum, anchorLevelModel=$anchorLevelModel)"
    }

    /**
     * The companion is named CREATOR so it is exposed as the static CREATOR field Android looks
     * for. It always builds an AdvanceUserModel, not any subclass.
     */
    companion object CREATOR : Parcelable.Creator<AdvanceUserModel> {
        override fun createFromParcel(parcel: Parcel): AdvanceUserModel {
            return AdvanceUserModel(parcel)
        }

        override fun newArray(size: Int): Array<AdvanceUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
