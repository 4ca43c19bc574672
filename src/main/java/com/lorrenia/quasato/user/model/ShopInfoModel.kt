/*
 * Holds a shop's icon URL and page URL, filled by Gson from icon_url and shop_url and carried
 * between Android components as a Parcelable.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ShopInfoModel(@JvmField @SerializedName("icon_url") var iconUrl: String?,
                    @JvmField @SerializedName("shop_url") var shopUrl: String?) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them, icon first and then shop, and
     * either may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iconUrl)
        parcel.writeString(shopUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopInfoModel> {
        override fun createFromParcel(parcel: Parcel): ShopInfoModel {
            return ShopInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<ShopInfoModel?> {
            return arrayOfNulls(size)
        }
    }

}
