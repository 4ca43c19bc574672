/*
 * Extends the general user profile bean with a family group read from family_info. When parcelled,
 * the group is written after the parent's data.
 */
package com.lorrenia.quasato.profile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.ProfileFamilyGroup
import com.lorrenia.quasato.general.bean.UserProfileBean

class UserProfileFamilyBean : UserProfileBean {

    @JvmField
    @field:SerializedName("family_info")
    var mFamilyGroup: ProfileFamilyGroup? = null

    /**
     * The parent reads its fields first, so the family group must come last here, as it does in
     * writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        mFamilyGroup = parcel.readParcelable(ProfileFamilyGroup::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(mFamilyGroup, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR compiles it to the static CREATOR field that Android needs.
     */
    companion object CREATOR : Parcelable.Creator<UserProfileFamilyBean> {
        override fun createFromParcel(parcel: Parcel): UserProfileFamilyBean {
            return UserProfileFamilyBean(parcel)
        }

        override fun newArray(size: Int): Array<UserProfileFamilyBean?> {
            return arrayOfNulls(size)
        }
    }
}
