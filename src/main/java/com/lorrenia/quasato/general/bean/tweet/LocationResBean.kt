/*
 * Holds coordinates with optional city and distance text, parsed by Gson and passed as a
 * Parcelable; the Parcel constructor reads fields in the order writeToParcel writes them, and the
 * companion named CREATOR hands that constructor to the framework.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 位置信息
 */
data class LocationResBean(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("city") val city: String?,
    @SerializedName("distance") val distance: String?
) : Parcelable {
    /**
     * Coordinates are read as primitive doubles, so they are never null after unparceling; only
     * city and distance can be.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(city)
        parcel.writeString(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationResBean> {
        override fun createFromParcel(parcel: Parcel): LocationResBean {
            return LocationResBean(parcel)
        }

        override fun newArray(size: Int): Array<LocationResBean?> {
            return arrayOfNulls(size)
        }
    }


}
