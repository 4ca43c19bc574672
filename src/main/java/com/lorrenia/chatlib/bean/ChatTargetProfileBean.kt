/*
 * Holds the chat screen's target profile as a Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.lorrenia.chatlib.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 聊天界面的名称信息
 */
data class ChatTargetProfileBean(

        // 聊天对象Id
        var targetId: String = "",

        // 聊天对象头像
        var portrait: String? = "",

        // 聊天对象名称
        var stageName: String? = "",

        // 状态
        var chatMode: Int = 0,

        // 请求消息的消息内容
        var requestMessage: String? = "",

        // 分享消息的解析内容
        var shareMessage: String? = "",

        // 如果是群聊天，群Id
        var familyId: String? = ""): Parcelable {

    /**
     * Six strings and one int are written in this fixed order, and the Parcel constructor reads
     * them back in the same sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(targetId)
        dest.writeString(portrait)
        dest.writeString(stageName)
        dest.writeInt(chatMode)
        dest.writeString(requestMessage)
        dest.writeString(shareMessage)
        dest.writeString(familyId)
    }

    /**
     * Calls the no-argument constructor first, so every field starts at its default before it is
     * overwritten from the parcel.
     */
    protected constructor(source: Parcel) : this() {
        // targetId is non-null, so a null read from the parcel becomes an empty string.
        targetId = source.readString() ?: ""
        portrait = source.readString()
        stageName = source.readString()
        chatMode = source.readInt()
        requestMessage = source.readString()
        shareMessage = source.readString()
        familyId = source.readString()
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatTargetProfileBean> = object : Parcelable.Creator<ChatTargetProfileBean> {
            override fun createFromParcel(source: Parcel): ChatTargetProfileBean = ChatTargetProfileBean(source)
            override fun newArray(size: Int): Array<ChatTargetProfileBean?> = arrayOfNulls(size)
        }
    }
}
