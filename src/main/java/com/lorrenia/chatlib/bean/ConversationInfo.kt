/*
 * Describes one conversation (id, type, avatar, name and optional family id) as a Parcelable. The
 * secondary constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.lorrenia.chatlib.bean

import android.os.Parcel
import android.os.Parcelable

import io.rong.imlib.model.Conversation

data class ConversationInfo(
        // 会话Id
        var id: String? = "",

        // 会话类型
        val type: Conversation.ConversationType,

        // 头像数据
        var profile: String? = "",

        // 用户名字
        var name: String = "",

        // 如果是群聊天，群Id
        var familyId: String? = "") : Parcelable {

    /**
     * The conversation type travels as its int value and is restored through
     * ConversationType.setValue. A null name is read back as an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            Conversation.ConversationType.setValue(parcel.readInt()),
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(type.value)
        parcel.writeString(profile)
        parcel.writeString(name)
        parcel.writeString(familyId)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion object CREATOR makes it the Parcelable creator without a separate
     * field.
     */
    companion object CREATOR : Parcelable.Creator<ConversationInfo> {
        override fun createFromParcel(parcel: Parcel): ConversationInfo = ConversationInfo(parcel)
        override fun newArray(size: Int): Array<ConversationInfo?> = arrayOfNulls(size)
    }
}
