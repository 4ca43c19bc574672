package com.lorrenia.quasato.chatinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One chat request from the server: a "chat" request between sender and receiver, or a
 * "group_invite" to the group it names.
 */
class ChatRequestMessage(
    @SerializedName("type") var type: String? = null,
    @SerializedName("sender") var sender: ChatUserBean? = null,
    @SerializedName("receiver") var receiver: ChatUserBean? = null,
    @SerializedName("group_id") var groupId: String? = null,
    @SerializedName("group_name") var groupName: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("time") var time: Long = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(ChatUserBean::class.java.classLoader),
        parcel.readParcelable(ChatUserBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeParcelable(sender, flags)
        parcel.writeParcelable(receiver, flags)
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        parcel.writeString(image)
        parcel.writeString(message)
        parcel.writeLong(time)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ChatRequestMessage> {
        override fun createFromParcel(parcel: Parcel) = ChatRequestMessage(parcel)
        override fun newArray(size: Int): Array<ChatRequestMessage?> = arrayOfNulls(size)
    }
}
