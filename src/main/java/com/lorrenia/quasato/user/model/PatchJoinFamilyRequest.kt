/*
 * Holds family ids that Gson reads from and writes to the "family_ids" key. The hand-written
 * Parcelable members carry the list through a Parcel as an int array.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

// 加入家族request
@Parcelize
class PatchJoinFamilyRequest : Parcelable {
        @SerializedName("family_ids")
        @JvmField
        var familyIds: List<Int>? = null

        // The parcel code the Parcelize plug-in would generate (the plug-in is not in the build).
        override fun writeToParcel(dest: Parcel, flags: Int) {
                // A null list writes a null array, and createIntArray then returns null, so null
                // comes back as null; an empty list comes back as an empty list.
                dest.writeIntArray(familyIds?.toIntArray())
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<PatchJoinFamilyRequest> {
                override fun createFromParcel(source: Parcel): PatchJoinFamilyRequest =
                        PatchJoinFamilyRequest().apply { familyIds = source.createIntArray()?.toList() }

                override fun newArray(size: Int): Array<PatchJoinFamilyRequest?> = arrayOfNulls(size)
        }
}
