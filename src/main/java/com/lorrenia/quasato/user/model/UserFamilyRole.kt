/*
 * Pairs a role id and a role name, read by Gson from role_id and role_name and parcelled as an int
 * then a string, which is the order createFromParcel reads them back.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserFamilyRole(@SerializedName("role_id")
                     val type: Int,
                     @SerializedName("role_name")
                     val name: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(type)
            writeString(name)
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<UserFamilyRole> {
        override fun createFromParcel(parcel: Parcel): UserFamilyRole {
            return UserFamilyRole(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<out UserFamilyRole?> {
            return arrayOfNulls(size)
        }
    }
}
