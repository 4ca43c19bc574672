/*
 * Carries two nullable strings, mapped by Gson from the deeplink and icon keys, and parcels them
 * as deepLink then icon.
 */
package com.lorrenia.quasato.sing.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Sing 漂浮美视图的动态配置, 包括跳转链接和浮动美按钮的图标
 */
data class SingFloatConfigEntity(
    @SerializedName("deeplink")
    val deepLink: String?,
    @SerializedName("icon")
    val icon: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(deepLink)
            writeString(icon)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SingFloatConfigEntity> {
        override fun createFromParcel(parcel: Parcel): SingFloatConfigEntity = SingFloatConfigEntity(parcel)

        override fun newArray(size: Int): Array<SingFloatConfigEntity?> = arrayOfNulls(size)
    }
}
