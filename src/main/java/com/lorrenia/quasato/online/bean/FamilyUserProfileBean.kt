/*
 * User profile extended with the family group read from the "family_info" key. Parcelling writes
 * only a marker, so familyGroup and the inherited fields come back at their defaults.
 */
package com.lorrenia.quasato.online.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.ProfileFamilyGroup
import com.lorrenia.quasato.general.bean.UserProfileBean

class FamilyUserProfileBean : UserProfileBean(), Parcelable {

    @SerializedName("family_info")
    var familyGroup: ProfileFamilyGroup? = null

    // Only a presence marker is parcelled; the properties are not carried over.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<FamilyUserProfileBean> {
        override fun createFromParcel(parcel: Parcel): FamilyUserProfileBean? {
            return if (parcel.readInt() != 0) FamilyUserProfileBean() else null
        }

        override fun newArray(size: Int): Array<FamilyUserProfileBean?> {
            return arrayOfNulls(size)
        }
    }

}
