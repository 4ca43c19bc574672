/*
 * Notification content held in five nullable strings. Gson builds it from JSON, and Parcelable
 * lets it travel between components.
 */
package com.lorrenia.quasato.message.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MessageNotificationBean(
        @SerializedName("icon") val icon: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("text") val text: String?,
        @SerializedName("button") val button: String?,
        @SerializedName("deeplink") val deeplink: String?) : Parcelable {

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order. Parcel values are positional, so createFromParcel
     * must read them in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(button)
        parcel.writeString(deeplink)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MessageNotificationBean> = object : Parcelable.Creator<MessageNotificationBean> {
            // Reads icon, title, text, button and deeplink in write order; a null written by
            // writeString reads back as null.
            override fun createFromParcel(`in`: Parcel): MessageNotificationBean {
                return MessageNotificationBean(
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString())
            }

            // Returns an array of nulls of the requested size, as the Creator contract expects.
            override fun newArray(size: Int): Array<MessageNotificationBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
