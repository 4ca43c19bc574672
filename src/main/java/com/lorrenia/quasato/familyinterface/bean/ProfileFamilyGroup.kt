/*
 * Holds a user's family profile data as Gson maps it from JSON: family info, the applicant count
 * and list, guide texts and image, whether applying is open, and invite details. It is also
 * Parcelable. writeToParcel writes nine fields in a fixed order, and the Parcel constructor reads
 * them back in that same order, so adding, removing or reordering a field means changing both
 * together. The CREATOR companion rebuilds instances through that constructor.
 */
package com.lorrenia.quasato.familyinterface.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class ProfileFamilyGroup() : Parcelable {
    @JvmField
    @SerializedName("family")
    var familyInfo: FamilyInfoBean? = null

    /**
     * 加入用户数量
     */
    @JvmField
    @SerializedName("applicant_num")
    var joinUserNum: Int? = null

    /**
     * 申请加入的用户
     */
    @JvmField
    @SerializedName("join_req")
    var familyJoinUsers: List<UserModel?>? = null

    /**
     * 公会指南文字
     */
    @JvmField
    @SerializedName("guide")
    var guideText: String? = null

    /**
     * 指南标题
     */
    @JvmField
    @SerializedName("guide_title")
    var guideTitle: String? = null

    /**
     * 指南说明
     */
    @JvmField
    @SerializedName("guide_desc")
    var guideDescription: String? = null

    /**
     * 指南图片地址
     */
    @JvmField
    @SerializedName("guide_img")
    var guideImage: String? = null

    /**
     * 是否打开申请
     */
    @JvmField
    @SerializedName("can_apply")
    var canApply: Boolean = false

    /**
     * 家族邀请信息
     */
    @JvmField
    @SerializedName("family_invite")
    var familyInvite: FamilyInviteBean? = null

    @JvmField
    @SerializedName("text_key")
    var textKey: String? = null
    @JvmField
    @SerializedName("guide_texts")
    var guideTexts: List<String>? = null

    constructor(parcel: Parcel) : this() {
        familyInfo = parcel.readParcelable(FamilyInfoBean::class.java.classLoader)
        // Read with readValue, so a null joinUserNum written by writeValue comes back as null
        // rather than 0.
        joinUserNum = parcel.readValue(Int::class.java.classLoader) as? Int
        // Rebuilds the list with UserModel.CREATOR, and a null list written by writeTypedList
        // reads back as null.
        familyJoinUsers = parcel.createTypedArrayList(UserModel.CREATOR)
        guideText = parcel.readString()
        guideTitle = parcel.readString()
        guideDescription = parcel.readString()
        guideImage = parcel.readString()
        // Paired with writeBoolean below; both helpers must agree on encoding.
        canApply = parcel.readBoolean()
        // Read last, matching its position as the final write.
        familyInvite = parcel.readParcelable(FamilyInviteBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(familyInfo, flags)
        parcel.writeValue(joinUserNum)
        parcel.writeTypedList(familyJoinUsers)
        parcel.writeString(guideText)
        parcel.writeString(guideTitle)
        parcel.writeString(guideDescription)
        parcel.writeString(guideImage)
        parcel.writeBoolean(canApply)
        // Written last, and a null familyInvite is written as a null marker that reads back as
        // null.
        parcel.writeParcelable(familyInvite, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfileFamilyGroup> {
        override fun createFromParcel(parcel: Parcel): ProfileFamilyGroup {
            return ProfileFamilyGroup(parcel)
        }

        override fun newArray(size: Int): Array<ProfileFamilyGroup?> {
            return arrayOfNulls(size)
        }
    }
}
