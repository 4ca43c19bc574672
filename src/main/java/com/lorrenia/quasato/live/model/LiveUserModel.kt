/*
 * Extends UserModel with live-room fields parsed by Gson, and adds getters that prefer the
 * UserModel value and fall back to the live-specific one, such as avatar over portrait and userID
 * over uid. Parcelling handles the parent's data first and then this class's fields, so the Parcel
 * constructor and writeToParcel must keep the same order. The companion object is also the
 * Parcelable creator, and it builds a model for the current user by copying that user's values
 * into both the shared fields and the live-specific fields.
 */
package com.lorrenia.quasato.live.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel

open class LiveUserModel : UserModel {

    @JvmField
    @SerializedName("is_verified_anchor")
    var isVerifiedAnchor: Boolean = false

    @JvmField
    @SerializedName("live_family_enter")
    var liveFamilyEnterModel: LiveFamilyEnterModel? = null

    @JvmField
    @SerializedName("uid")
    var uid: String? = ""

    @JvmField
    @SerializedName("nick")
    var nick: String? = null

    @JvmField
    @SerializedName("portrait")
    var portrait: String? = null

    @JvmField
    @SerializedName("is_pking")
    var pkStatus: Int = 0

    @JvmField
    @SerializedName("live_id")
    var liveId: String? = null

    @JvmField
    @SerializedName("online_users")
    var onlineNumber: Int = 0

    @JvmField
    @SerializedName("pk_id")
    var pkId: String? = null

    constructor() : super()

    /**
     * super(parcel) reads the parent's data first; the reads below must then match writeToParcel
     * field by field, including the ints.
     */
    constructor(parcel: Parcel) : super(parcel) {
        uid = parcel.readString()
        nick = parcel.readString()
        portrait = parcel.readString()
        pkStatus = parcel.readInt()
        liveId = parcel.readString()
        onlineNumber = parcel.readInt()
        pkId = parcel.readString()
    }

    /**
     * 获取当前主播或直播者的头像
     */
    fun getProfileImage(): String? {
        // A null or empty avatar falls back to portrait, which can itself be null.
        val imageUrl = if (!TextUtils.isEmpty(avatar)) avatar else portrait
        return imageUrl
    }

    /**
     * 获取当前用户艺名
     */
    fun getNickName(): String? {
        // The order of preference is stageName, then name, then nick: with stageName empty and
        // name "A", the result is "A".
        var nickname = nick
        if (!TextUtils.isEmpty(stageName)) {
            nickname = stageName
        } else if (!TextUtils.isEmpty(name)) {
            nickname = name
        }
        return nickname
    }

    /**
     * 获取当前用户id
     */
    fun getUid(): String? {
        if (!TextUtils.isEmpty(userID)) {
            return userID
        }
        return uid
    }

    fun getVerifiedType(): Int {
        if (verifiedInfo != null && verifiedInfo?.verifiedType != null) {

            // Returns -1 when there is no verifiedInfo or when it has no verifiedType.
            return verifiedInfo?.verifiedType!!
        }
        return -1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(uid)
        parcel.writeString(nick)
        parcel.writeString(portrait)
        parcel.writeInt(pkStatus)
        parcel.writeString(liveId)
        parcel.writeInt(onlineNumber)
        parcel.writeString(pkId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveUserModel> {
        override fun createFromParcel(parcel: Parcel): LiveUserModel {
            return LiveUserModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveUserModel?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun buildLiveUserModel(): LiveUserModel {
            // With no current user, the method returns an empty model that keeps its default field
            // values.
            val user: UserModel? = UserManager.getCurrentUser()
            val model = LiveUserModel()
            if (user != null) {
                model.run {
                    // Each value goes into both the live field and its UserModel counterpart, so
                    // the getters above return the same result whichever field they read.
                    uid = user.userID
                    userID = user.userID
                    nick = user.stageName
                    stageName = user.stageName
                    portrait = user.avatar
                    avatar = user.avatar
                    signature = user.signature
                    gender = user.gender
                    verifiedInfo = user.verifiedInfo
                    portraitPendantInfo = user.portraitPendantInfo
                    // The starlight value comes from the gift backpack cache, not from the user
                    // object.
                    starlight = GiftBackpackCache.getBeansCount()
                    userNameColorModel = user.userNameColorModel
                    nobleUserModel = user.nobleUserModel
                    isNoble = user.isNoble
                    isNobleVisiable = user.isNobleVisiable
                    cardInfo = user.cardInfo
                }
            }
            return model
        }
    }
}
