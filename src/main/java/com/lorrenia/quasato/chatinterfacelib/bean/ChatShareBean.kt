/*
 * Describes a shared card, made of owner details plus a title, image and action button, and moves
 * it between components as a Parcelable. The thirteen constructor values are written and read in
 * declaration order, then isShowGlobalNotification is appended last, so the Parcel constructor
 * must mirror writeToParcel step for step.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean
import com.lorrenia.quasato.user.model.VerifiedInfoModel

data class ChatShareBean(
    @JvmField var ownerId: String?,
    @JvmField var ownerAvatar: String?,
    @JvmField var ownerName: String?,
    @JvmField var ownerIsVerified: Boolean = false,
    @JvmField var ownerVerifiedInfoModel: VerifiedInfoModel? = null,

    @JvmField var shareId: String?,
    @JvmField var shareTitle: String?,
    @JvmField var shareDesc: String?,
    @JvmField var shareImageURL: String?,
    @JvmField var isShowButton: Boolean = false,
    @JvmField var shareActionButtonName: String?,
    @JvmField var shareActionLink: String?,
    @JvmField var shareFeaturesIconType: String? = "none" //扩展字段
) : Parcelable {

    /**
     * Declared outside the primary constructor, so the data class equals, hashCode, copy and
     * toString ignore it, and copy() leaves it false.
     */
    @JvmField
    var isShowGlobalNotification: Boolean = false //是否显示全局通知

    companion object CREATOR : Parcelable.Creator<ChatShareBean> {
        override fun createFromParcel(parcel: Parcel): ChatShareBean {
            return ChatShareBean(parcel)
        }

        override fun newArray(size: Int): Array<ChatShareBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Every argument is passed explicitly here, so defaults such as "none" for
     * shareFeaturesIconType do not apply: a null written for it reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(VerifiedInfoModel::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        // Read only after the primary constructor finishes, matching its place as the final write;
        // it uses the framework readBoolean extension, so the write side must keep using
        // writeBoolean.
        isShowGlobalNotification = parcel.readBoolean()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ownerId)
        parcel.writeString(ownerAvatar)
        parcel.writeString(ownerName)
        parcel.writeByte(if (ownerIsVerified) 1 else 0)
        parcel.writeParcelable(ownerVerifiedInfoModel, flags)
        parcel.writeString(shareId)
        parcel.writeString(shareTitle)
        parcel.writeString(shareDesc)
        parcel.writeString(shareImageURL)
        parcel.writeByte(if (isShowButton) 1 else 0)
        parcel.writeString(shareActionButtonName)
        parcel.writeString(shareActionLink)
        parcel.writeString(shareFeaturesIconType)
        parcel.writeBoolean(isShowGlobalNotification)
    }

    override fun describeContents(): Int {
        return 0
    }
}
