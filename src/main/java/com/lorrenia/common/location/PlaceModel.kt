/*
 * Holds one place result (id, name, address, optional coordinates and province) and makes it
 * Parcelable so it can be passed in Bundles or Intents. writeToParcel and the Parcel constructor
 * must keep the same field order, and name and address come back as String whatever CharSequence
 * type was written.
 */
package com.lorrenia.common.location

import android.os.Parcel
import android.os.Parcelable

data class PlaceModel(
        val placeId: String?,
        val name: CharSequence?,
        val address: CharSequence?,
        val latitude: Double?,
        val longitude: Double?,
        val currentProvince: String?
) : Parcelable {

    override fun toString(): String {
        return "LocationModel(placeId=$placeId, name=$name, address=$address, latitude=$latitude, longitude=$longitude, currentProvince=$currentProvince)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.placeId)
        parcel.writeString(this.name?.toString())
        parcel.writeString(this.address?.toString())
        // writeValue is used for the nullable Doubles so a missing coordinate round-trips as null
        // rather than 0.0.
        parcel.writeValue(this.latitude)
        parcel.writeValue(this.longitude)
        parcel.writeString(this.currentProvince)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<PlaceModel> {
        override fun createFromParcel(parcel: Parcel): PlaceModel {
            return PlaceModel(parcel)
        }

        override fun newArray(size: Int): Array<PlaceModel?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readString()) {
    }
}
