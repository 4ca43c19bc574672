/*
 * Carries a user's uid and profile image string, filled by Gson and passed between components as a
 * Parcelable; the Parcel constructor must read the fields in the order writeToParcel writes them.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RecordingUser() : Parcelable {
    @JvmField
    @SerializedName("uid")
    var uid: Long? = 0
    @JvmField
    @SerializedName("profile_img")
    var profileImage: String? = null

    constructor(parcel: Parcel) : this() {
        // writeValue stores a type tag, so a null uid round-trips as null; the safe cast also
        // gives null if the stored value is not a Long.
        uid = parcel.readValue(Long::class.java.classLoader) as? Long
        profileImage = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(uid)
        parcel.writeString(profileImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it the static Parcelable.Creator the framework expects.
     */
    companion object CREATOR : Parcelable.Creator<RecordingUser> {
        override fun createFromParcel(parcel: Parcel): RecordingUser {
            return RecordingUser(parcel)
        }

        override fun newArray(size: Int): Array<RecordingUser?> {
            return arrayOfNulls(size)
        }
    }
}
