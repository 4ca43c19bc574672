/*
 * Extends AdvanceUserModel with profile data that Gson fills from keys such as full_name, edu_list
 * and follower_count, and that is passed between components as a Parcelable. The superclass's part
 * of the parcel always comes first, because the Parcel constructor calls super(parcel) and
 * writeToParcel calls super.writeToParcel before doing anything else. The constructor then reads
 * fields in exactly the sequence writeToParcel writes them. A field added to one side must be
 * added at the same position on the other.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.profile.CareerInfoModel
import com.lorrenia.quasato.user.profile.EducationInfoModel

/**
 * 用户数据模型
 */
open class UserModel : AdvanceUserModel {
    @SerializedName("usher")
    @JvmField
    var usher: UsherUserBean? = null

    //用户名
    @SerializedName("full_name")
    @JvmField
    var fullName: String? = ""

    //真名
    @SerializedName("name")
    @JvmField
    var name: String? = ""

    //故乡
    @SerializedName("hometown")
    @JvmField
    var hometown: String? = ""

    @SerializedName("cover_image")
    @JvmField
    var coverImage: String? = ""

    @SerializedName("background_image")
    @JvmField
    var backgroundImage: String? = ""

    //是否展示隐藏模块 true:展示 false:隐藏
    @SerializedName("is_public")
    @JvmField
    var isPublic: Boolean = true

    //教育经历
    @SerializedName("edu_list")
    @JvmField
    var education: List<EducationInfoModel>? = null

    //工作经历
    @SerializedName("career_list")
    @JvmField
    var career: List<CareerInfoModel>? = null

    //粉丝数
    @SerializedName("follower_count")
    @JvmField
    var followerCount: Int = 0

    //关注数
    @SerializedName("followee_count")
    @JvmField
    var followeeCount: Int = 0

    //录制数
    @SerializedName("song_count")
    @JvmField
    var songCount: Int = 0

    //发布语音数
    @SerializedName("recording_count")
    @JvmField
    var recordingCount: Int = 0

    //邮箱验证状态
    @SerializedName("is_email_verified")
    @JvmField
    var isEmailVerify: Boolean = false

    @SerializedName("should_verify_age")
    @JvmField
    var isNeedAgeVerify: Boolean = false

    @SerializedName("angels_info")
    @JvmField
    var angelsInfo: AngelsInfoModel? = null

    @SerializedName("age")
    @JvmField
    var age: String? = null

    @SerializedName("is_new_user")
    @JvmField
    var isNewUser: Boolean? = null

    @SerializedName("room")
    var room: UserRoomModel? = null

    /**
     * Gson uses this no-arg constructor, so field initializers run and a response missing a key
     * keeps its default: isPublic stays true and the counts stay 0.
     */
    constructor()

    constructor(parcel: Parcel) : super(parcel) {
        fullName = parcel.readString()
        name = parcel.readString()
        hometown = parcel.readString()
        // createTypedArrayList returns null when writeTypedList was given null, so a missing
        // education or career list comes back as null rather than empty.
        education = parcel.createTypedArrayList(EducationInfoModel.CREATOR)
        career = parcel.createTypedArrayList(CareerInfoModel.CREATOR)
        coverImage = parcel.readString()
        backgroundImage = parcel.readString()
        followerCount = parcel.readInt()
        followeeCount = parcel.readInt()
        songCount = parcel.readInt()
        recordingCount = parcel.readInt()
        // Booleans travel as bytes: true is written as 1 and read back with != 0, so any nonzero
        // byte reads as true.
        isEmailVerify = parcel.readByte() != 0.toByte()
        isNeedAgeVerify = parcel.readByte() != 0.toByte()
        isPublic = parcel.readByte() != 0.toByte()
        // The nested class's own class loader is passed so its Parcelable can be found when
        // unmarshalled; a null written by writeParcelable reads back as null.
        angelsInfo = parcel.readParcelable(AngelsInfoModel::class.java.classLoader)
        age = parcel.readString()
        // writeValue/readValue keeps all three states (null, true and false), and as? turns
        // anything that is not a Boolean into null.
        isNewUser = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        room = parcel.readParcelable(UserRoomModel::class.java.classLoader)
    }

    /**
     * Prepends the superclass string; usher, isNewUser, room and familyRoleId are left out of the
     * text.
     */
    override fun toString(): String {
        return super.toString() + "UserModel(fullName=$fullName, name=$name, hometown=$hometown, education=$education, career=$career, coverImage=$coverImage, backgroundImage=$backgroundImage, followerCount=$followerCount, followeeCount=$followeeCount, songCount=$songCount, recordingCount=$recordingCount, isEmailVerify=$isEmailVerify, isNeedAgeVerify=$isNeedAgeVerify, isPublic=$isPublic, angelsInfo=$angelsInfo, age=$age)"
    }

    var familyRoleId: Int? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(fullName)
        parcel.writeString(name)
        parcel.writeString(hometown)
        parcel.writeTypedList(education)
        parcel.writeTypedList(career)
        parcel.writeString(coverImage)
        parcel.writeString(backgroundImage)
        parcel.writeInt(followerCount)
        parcel.writeInt(followeeCount)
        parcel.writeInt(songCount)
        parcel.writeInt(recordingCount)
        parcel.writeByte(if (isEmailVerify) 1 else 0)
        parcel.writeByte(if (isNeedAgeVerify) 1 else 0)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeParcelable(angelsInfo, flags)
        parcel.writeString(age)
        parcel.writeValue(isNewUser)
        parcel.writeParcelable(room, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR provides the static field that Parcel looks up before calling
     * createFromParcel.
     */
    companion object CREATOR : Parcelable.Creator<UserModel> {
        override fun createFromParcel(parcel: Parcel): UserModel {
            return UserModel(parcel)
        }

        override fun newArray(size: Int): Array<UserModel?> {
            return arrayOfNulls(size)
        }
    }
}
