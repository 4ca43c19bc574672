/*
 * Holds the core user fields: IDs, name and avatar, VIP, noble and verification state,
 * adult-content type, pendant and card data. Gson fills the fields from JSON keys. The class is
 * Parcelable, so the Parcel constructor and writeToParcel must list its fields in the same order.
 * The companion adds null-tolerant helpers that pull the verification type, pendant type and
 * pendant URLs out of a possibly null UserModel. These helpers return 0 or "" when any link in the
 * chain is missing.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class BaseUserModel() : Parcelable {

    @JvmField
    @SerializedName("id")
    var userID: String? = null

    @JvmField
    @SerializedName("im_user_id")
    var imUserID: String? = null

    @JvmField
    @SerializedName("stage_name")
    var stageName: String = ""

    /**
     * Gson accepts either "profile_image" or "profile_img" for the avatar.
     */
    @JvmField
    @SerializedName(value = "profile_image", alternate = ["profile_img"])
    var avatar: String = ""

    @JvmField
    @SerializedName("has_profile_image")
    var hasAvatar: Boolean = false

    @JvmField
    @SerializedName("user_level")
    var userLevel: Int = 0

    @JvmField
    @SerializedName("is_vip")
    var isVip: Boolean = false

    @JvmField
    @SerializedName("is_noble")
    var isNoble: Boolean = false

    @JvmField
    @SerializedName("is_noble_visiable")
    var isNobleVisiable: Boolean = false

    /**
     * This field is non-null and starts with a default instance, as do userNameColorModel and
     * cardInfo. The Parcel constructor keeps that default when the parcel holds no model.
     */
    @JvmField
    @SerializedName("noble_privilege")
    var nobleUserModel: NobleUserModel = NobleUserModel()

    @JvmField
    @SerializedName("name_high")
    var userNameColorModel: UserNameColorModel = UserNameColorModel()

    @JvmField
    @SerializedName("vip_level")
    var vipLevel: Int = 0

    @JvmField
    @SerializedName("marital_status")
    var maritalStatus: Int = 0

    @JvmField
    @SerializedName("is_verified")
    var isVerified: Boolean = false

    @JvmField
    @SerializedName("v_info")
    var verifiedInfo: VerifiedInfoModel? = null

    /**
     * 彩蛋挂件
     */
    @JvmField
    @SerializedName("portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null

    @JvmField
    @SerializedName("card")
    var cardInfo: CardInfoModel = CardInfoModel()

    @JvmField
    @SerializedName("is_follow_show")
    var isFollowShow: Boolean = false

    /**
     * Nullable so that the Parcel round trip, through writeValue and readValue, can keep null
     * apart from true and false.
     */
    @JvmField
    @SerializedName("anonymous")
    var anonymous: Boolean? = null

    @JvmField
    @SerializedName("super_sid")
    var superSid: SuperSidModel? = null

    /**
     * im token
     */
    @JvmField
    @SerializedName("im_token")
    var imToken: String? = null

    /**
     * 成年人和未成年人的类型
     */
    @JvmField
    @SerializedName("nv_type")
    var nvType: Int = 0

    /**
     * 是否为成年人
     */
    val isAdult get() = nvType == NV_TYPE_EIGHTEEN_PLUS

    var isRedVerify: Boolean = false

    var isBlueVerify: Boolean = false

    @JvmField
    @SerializedName("sid")
    var sid: Long = 0

    /**
     * 用户位置距离
     */
    @JvmField
    @SerializedName("distance")
    var useLocationDistance: String? = null

    /**
     * vip信息
     */
    @JvmField
    @SerializedName("vip_level_info")
    var userVipLevelInfo: UserVipLevelInfo? = null

    /**
     * vip到期时间
     */
    @JvmField
    @SerializedName("expire_time")
    var vipExpireDate: Long = 0

    /**
     * VIP下一等级
     */
    @JvmField
    @SerializedName("next_level")
    var nextVipLevel: Int = 0

    /**
     * Runs on every construction, including before the Parcel constructor's body, since that
     * constructor delegates to this(). So anonymous starts true and is then overwritten by the
     * parcelled value when unparcelling.
     */
    init {
        anonymous = true
        isRedVerify = verifiedInfo?.verifiedType == 2
        isBlueVerify = verifiedInfo?.verifiedType == 1
    }

    /**
     * Mirrors writeToParcel field by field. Strings that must stay non-null fall back to "", and
     * booleans come back from single bytes, where any non-zero value means true.
     */
    constructor(parcel: Parcel) : this() {
        userID = parcel.readString()
        imUserID = parcel.readString()
        stageName = parcel.readString() ?: ""
        avatar = parcel.readString() ?: ""
        hasAvatar = parcel.readByte() != 0.toByte()
        userLevel = parcel.readInt()
        isVip = parcel.readByte() != 0.toByte()
        isNoble = parcel.readByte() != 0.toByte()
        isNobleVisiable = parcel.readByte() != 0.toByte()
        (parcel.readParcelable(NobleUserModel::class.java.classLoader) as? NobleUserModel)?.let { nobleUserModel = it }
        (parcel.readParcelable(UserNameColorModel::class.java.classLoader) as? UserNameColorModel)?.let { userNameColorModel = it }
        vipLevel = parcel.readInt()
        maritalStatus = parcel.readInt()
        isVerified = parcel.readByte() != 0.toByte()
        verifiedInfo = parcel.readParcelable(VerifiedInfoModel::class.java.classLoader)
        portraitPendantInfo = parcel.readParcelable(PortraitPendantInfo::class.java.classLoader)
        (parcel.readParcelable(CardInfoModel::class.java.classLoader) as? CardInfoModel)?.let { cardInfo = it }
        anonymous = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        imToken = parcel.readString()
        nvType = parcel.readInt()
        isRedVerify = parcel.readByte() != 0.toByte()
        isBlueVerify = parcel.readByte() != 0.toByte()
        sid = parcel.readLong()
        useLocationDistance = parcel.readString()
        userVipLevelInfo = parcel.readParcelable(UserVipLevelInfo::class.java.classLoader)
        vipExpireDate = parcel.readLong()
        nextVipLevel = parcel.readInt()
    }

    /**
     * Equality and hashCode rest on userID only; two instances with null IDs hash to 0, and an
     * instance that is not a BaseUserModel never compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseUserModel) return false
        return userID == other.userID
    }

    override fun hashCode(): Int {
        return userID?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
        parcel.writeString(imUserID)
        parcel.writeString(stageName)
        parcel.writeString(avatar)
        parcel.writeByte(if (hasAvatar) 1 else 0)
        parcel.writeInt(userLevel)
        parcel.writeByte(if (isVip) 1 else 0)
        parcel.writeByte(if (isNoble) 1 else 0)
        parcel.writeByte(if (isNobleVisiable) 1 else 0)
        parcel.writeParcelable(nobleUserModel, flags)
        parcel.writeParcelable(userNameColorModel, flags)
        parcel.writeInt(vipLevel)
        parcel.writeInt(maritalStatus)
        parcel.writeByte(if (isVerified) 1 else 0)
        parcel.writeParcelable(verifiedInfo, flags)
        parcel.writeParcelable(portraitPendantInfo, flags)
        parcel.writeParcelable(cardInfo, flags)
        parcel.writeValue(anonymous)
        parcel.writeString(imToken)
        parcel.writeInt(nvType)
        // isRedVerify and isBlueVerify are written as stored, so an unparcelled copy keeps their
        // values rather than recomputing them.
        parcel.writeByte(if (isRedVerify) 1 else 0)
        parcel.writeByte(if (isBlueVerify) 1 else 0)
        parcel.writeLong(sid)
        parcel.writeString(useLocationDistance)
        parcel.writeParcelable(userVipLevelInfo, flags)
        parcel.writeLong(vipExpireDate)
        parcel.writeInt(nextVipLevel)
    }

    /**
     * 获取VIP等级
     */
    fun getVipLevelValue(): Int {
        // Prefers the level inside userVipLevelInfo and falls back to vipLevel. With
        // userVipLevelInfo.level at 5 and vipLevel at 3 it returns 5; with userVipLevelInfo null
        // it returns 3.
        return userVipLevelInfo?.level ?: vipLevel
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BaseUserModel(userID=$userID, imUserID=$imUserID, stageName=$stageName, avatar=$avatar, hasAvatar=$hasAvatar, userLevel=$userLevel, isVip=$isVip, vipLevel=$vipLevel, maritalStatus=$maritalStatus, verifiedInfo=$verifiedInfo, portraitPendantInfo=$portraitPendantInfo)"
    }

    /**
     * Named CREATOR so Android finds it as the static Parcelable creator. It also holds the nvType
     * constants and the static helpers.
     */
    companion object CREATOR : Parcelable.Creator<BaseUserModel> {
        /**
         * isAdult holds only for NV_TYPE_EIGHTEEN_PLUS, so the default nvType of 0 and the other
         * two constants all read as not adult.
         */
        const val NV_TYPE_EIGHTEEN_PLUS = 1
        const val NV_TYPE_EIGHTEEN_MINUS = 2
        const val NV_TYPE_EIGHTEEN_TEST = 3
        override fun createFromParcel(parcel: Parcel): BaseUserModel {
            return BaseUserModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseUserModel?> {
            return arrayOfNulls(size)
        }

        /**
         * Maps a null input to 0 and passes any other value through unchanged.
         */
        fun getAdultContentLogType (integer : Int?) : Int {
            return integer ?: 0
        }

        /**
         * Returns 0 when the model or its verifiedInfo is missing, so callers need no null checks.
         */
        fun getVerifiedType(model : UserModel?) : Int {
            return model?.verifiedInfo?.verifiedType ?: 0
        }

        fun getPendantType(model: UserModel?) : Int {
            return model?.portraitPendantInfo?.type ?: 0
        }

        /**
         * Returns "" rather than null when the model, its pendant info or the URL is absent.
         */
        fun getPendantUrl(model: UserModel?) : String {
            return model?.portraitPendantInfo?.url ?: ""
        }

        /**
         * isBig picks largeRes and otherwise smallRes, with the small one as the default. Either
         * way, a missing model, pendant info, webp resource or URL yields "".
         */
        fun getPendantWebpUrl(model: UserModel?, isBig : Boolean = false) : String {
            return if (isBig) {
                model?.portraitPendantInfo?.webpRes?.largeRes ?: ""
            } else {
                model?.portraitPendantInfo?.webpRes?.smallRes ?: ""
            }

        }
    }
}
