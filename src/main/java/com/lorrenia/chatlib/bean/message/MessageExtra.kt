/*
 * Holds extra display options for a chat message: a global-notification flag with its title,
 * image, button, links, content and a minimum Android version. Gson fills it from snake_case JSON
 * through the SerializedName annotations. The Parcel constructor and writeToParcel carry it
 * between components, and PostShareMessage.obtain sets only the notification flag.
 */
package com.lorrenia.chatlib.bean.message

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.rong.common.ParcelUtils

/**
 * The no-argument primary constructor yields all defaults: the flag is false and every string is
 * null.
 */
class MessageExtra() : Parcelable {
    @JvmField
    @SerializedName("is_show_global_notification")
    var isShowGlobalNotification: Boolean = false

    @JvmField
    @SerializedName("target_image")
    var targetImage: String? = null

    @JvmField
    @SerializedName("notification_title")
    var notificationTitle: String? = null

    @JvmField
    @SerializedName("button")
    var button: String? = null

    @JvmField
    @SerializedName("action_url")
    var actionUrl: String? = null

    @JvmField
    @SerializedName("deeplink")
    var deeplink: String? = null

    @JvmField
    @SerializedName("refresh_user")
    var refreshUser: String? = null

    @JvmField
    @SerializedName("content")
    var content: String? = null

    @JvmField
    @SerializedName("min_android_version")
    var minAndroidVersion: String? = null

    /**
     * Parcel values carry no names, so this must read in exactly the order writeToParcel writes.
     * Moving a line on either side shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        val readIntFromParcel = ParcelUtils.readIntFromParcel(parcel)
        // The flag travels as an Int, so 1 reads as true and 0 or any other value reads as false.
        isShowGlobalNotification = readIntFromParcel == 1
        targetImage = ParcelUtils.readFromParcel(parcel)
        notificationTitle = ParcelUtils.readFromParcel(parcel)
        button = ParcelUtils.readFromParcel(parcel)
        actionUrl = ParcelUtils.readFromParcel(parcel)
        deeplink = ParcelUtils.readFromParcel(parcel)
        refreshUser = ParcelUtils.readFromParcel(parcel)
        content = ParcelUtils.readFromParcel(parcel)
        refreshUser = ParcelUtils.readFromParcel(parcel)
        minAndroidVersion = ParcelUtils.readFromParcel(parcel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 for true and 0 for false, matching the comparison in the Parcel constructor.
        ParcelUtils.writeToParcel(parcel, if (this.isShowGlobalNotification) 1 else 0)
        ParcelUtils.writeToParcel(parcel, this.targetImage)
        ParcelUtils.writeToParcel(parcel, this.notificationTitle)
        ParcelUtils.writeToParcel(parcel, this.button)
        ParcelUtils.writeToParcel(parcel, this.actionUrl)
        ParcelUtils.writeToParcel(parcel, this.deeplink)
        ParcelUtils.writeToParcel(parcel, this.refreshUser)
        ParcelUtils.writeToParcel(parcel, this.content)
        ParcelUtils.writeToParcel(parcel, this.refreshUser)
        ParcelUtils.writeToParcel(parcel, this.minAndroidVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field, which Android looks
     * up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MessageExtra> {
        override fun createFromParcel(parcel: Parcel): MessageExtra {
            return MessageExtra(parcel)
        }

        override fun newArray(size: Int): Array<MessageExtra?> {
            return arrayOfNulls(size)
        }
    }
}
