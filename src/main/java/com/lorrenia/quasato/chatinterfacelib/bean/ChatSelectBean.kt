/*
 * Carries one chat message record that Gson maps from snake_case JSON keys and that can be passed
 * through an Android Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding or moving a field means changing both together.
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ChatSelectBean() : Parcelable {
    @SerializedName("sender")
    var sender: String? = null

    @SerializedName("target_id")
    var targetId: String? = null

    @SerializedName("msg_type")
    var msgType: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("msg_url")
    var msgUrl: String? = null

    @SerializedName("msg_time")
    var msgTime: Int? = null

    @SerializedName("chat_type")
    var chatType: Int? = null

    /**
     * No SerializedName, so Gson uses the property name itself as the key; it is still parceled,
     * as the last byte, where 1 means true and any nonzero byte reads back as true.
     */
    var needUpload: Boolean = false

    companion object CREATOR : Parcelable.Creator<ChatSelectBean> {
        override fun createFromParcel(parcel: Parcel): ChatSelectBean {
            return ChatSelectBean(parcel)
        }

        override fun newArray(size: Int): Array<ChatSelectBean?> {
            return arrayOfNulls(size)
        }

        const val CHAT_TYPE_SINGLE = 0
        const val CHAT_TYPE_GROUP = 1
        const val CHAT_TYPE_KTV = 2
    }

    constructor(parcel: Parcel) : this() {
        sender = parcel.readString()
        targetId = parcel.readString()
        // Nullable ints go through readValue and writeValue, which record a type tag, so a null
        // written here reads back as null rather than zero.
        msgType = parcel.readValue(Int::class.java.classLoader) as? Int
        msg = parcel.readString()
        msgUrl = parcel.readString()
        msgTime = parcel.readValue(Int::class.java.classLoader) as? Int
        chatType = parcel.readValue(Int::class.java.classLoader) as? Int
        needUpload = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sender)
        parcel.writeString(targetId)
        parcel.writeValue(msgType)
        parcel.writeString(msg)
        parcel.writeString(msgUrl)
        parcel.writeValue(msgTime)
        parcel.writeValue(chatType)
        parcel.writeByte(if (needUpload) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
