package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The words of the first-recharge offer as the server sends them: the event line, the buy button,
 * the note for buying through another channel, and the button and line shown once bought.
 */
data class Text(
    @field:SerializedName("event")
    var event: String?,
    @field:SerializedName("purchase_button")
    var purchaseButton: String?,
    @field:SerializedName("purchase_limited")
    var purchaseLimited: String?,
    @field:SerializedName("button")
    var button: String?,
    @field:SerializedName("purchase_finished")
    var purchaseFinished: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(event)
        parcel.writeString(purchaseButton)
        parcel.writeString(purchaseLimited)
        parcel.writeString(button)
        parcel.writeString(purchaseFinished)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Text> {
        override fun createFromParcel(parcel: Parcel): Text = Text(parcel)

        override fun newArray(size: Int): Array<Text?> = arrayOfNulls(size)
    }
}
