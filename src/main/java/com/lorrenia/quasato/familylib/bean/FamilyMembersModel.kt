/*
 * Holds one page of family members, inherited from PageResponse, plus the caller's own role id
 * read from the self_role_id JSON key. Its Parcelable form writes and reads that role value
 * through the CREATOR companion.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familyinterface.bean.FamilyMember
import com.lorrenia.quasato.general.list.PageResponse

class FamilyMembersModel() : PageResponse<FamilyMember>(), Parcelable {


    @JvmField
    @SerializedName("self_role_id")
    var selfRole: Int? = null

    constructor(parcel: Parcel) : this() {
        // Reads back the boxed value that writeToParcel stored, and the safe cast gives null when
        // null was written.
        selfRole = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(selfRole)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyMembersModel> {
        override fun createFromParcel(parcel: Parcel): FamilyMembersModel {
            return FamilyMembersModel(parcel)
        }

        override fun newArray(size: Int): Array<FamilyMembersModel?> {
            return arrayOfNulls(size)
        }
    }
}
