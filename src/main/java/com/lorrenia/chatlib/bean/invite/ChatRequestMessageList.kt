/*
 * Holds a count plus an optional list of chat request messages, and moves both through a Parcel as
 * an int followed by a typed list.
 */
package com.lorrenia.chatlib.bean.invite

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessage

data class ChatRequestMessageList(
        @JvmField
        var total: Int,
        @JvmField
        var messages: List<ChatRequestMessage>? = null
) : Parcelable {
    /**
     * createTypedArrayList returns null when writeTypedList wrote a null list, so messages stays
     * null after a round trip.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.createTypedArrayList(ChatRequestMessage.CREATOR)
    )

    /**
     * total must be written before the list to match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(total)
        writeTypedList(messages)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatRequestMessageList> = object : Parcelable.Creator<ChatRequestMessageList> {
            override fun createFromParcel(source: Parcel): ChatRequestMessageList = ChatRequestMessageList(source)
            override fun newArray(size: Int): Array<ChatRequestMessageList?> = arrayOfNulls(size)
        }
    }
}
