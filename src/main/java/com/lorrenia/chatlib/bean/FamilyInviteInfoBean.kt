/*
 * Family invite data mapped from JSON with Gson through the SerializedName keys. It is also a
 * FamilyMessageModel for the message adapter and can be passed as a Parcelable. The Parcel
 * constructor and writeToParcel handle the nine fields in the same order, so any added field must
 * be placed at the same position in both.
 */
package com.lorrenia.chatlib.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.user.model.UserModel

class FamilyInviteInfoBean(
    @SerializedName("user") var user: UserModel?,
    @SerializedName("text") var text: String?,
    @SerializedName("default_text") var defaultText: String?,
    @SerializedName("family") var family: FamilyInfoBean?,
    @SerializedName("create_time") var createTime: Long?,
    @SerializedName("code") var code: String?,
    @SerializedName("is_read") var isRead: Boolean?,
    @SerializedName("info") var info: String?,
    @SerializedName("invite_id") var inviteId: Long?
) : BaseMessageAdapter.FamilyMessageModel(), Parcelable {

    /**
     * The nullable Long and Boolean fields are read with readValue and cast, which pairs with
     * writeValue so that null values survive the round trip. user and family are restored with
     * their own class loaders.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<UserModel>(UserModel::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readParcelable<FamilyInfoBean>(FamilyInfoBean::class.java.classLoader),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?
    )

    /**
     * The fields are written in constructor order: user, text, defaultText, family, createTime,
     * code, isRead, info, inviteId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(user, flags)
        writeString(text)
        writeString(defaultText)
        writeParcelable(family, 0)
        writeValue(createTime)
        writeString(code)
        writeValue(isRead)
        writeString(info)
        writeValue(inviteId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyInviteInfoBean> = object : Parcelable.Creator<FamilyInviteInfoBean> {
            override fun createFromParcel(source: Parcel): FamilyInviteInfoBean = FamilyInviteInfoBean(source)
            override fun newArray(size: Int): Array<FamilyInviteInfoBean?> = arrayOfNulls(size)
        }
    }
}
