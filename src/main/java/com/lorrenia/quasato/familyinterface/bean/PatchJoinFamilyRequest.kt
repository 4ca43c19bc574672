package com.lorrenia.quasato.familyinterface.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson body for joining several families at once via family_ids.
 */
class PatchJoinFamilyRequest : Parcelable {
    @JvmField
    @SerializedName("family_ids")
    var familyIds: List<Int>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // A nonzero presence marker is written, followed by familyIds.
        parcel.writeInt(1)
        parcel.writeIntArray(familyIds?.toIntArray())
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<*> =
            object : Parcelable.Creator<PatchJoinFamilyRequest?> {
                // Zero means absent and yields null; any other value yields a fresh instance with
                // familyIds read back.
                override fun createFromParcel(`in`: Parcel): PatchJoinFamilyRequest? {
                    val hasValue = `in`.readInt() != 0
                    return if (!hasValue) null else PatchJoinFamilyRequest().apply {
                        familyIds = `in`.createIntArray()?.toList()
                    }
                }

                override fun newArray(i: Int): Array<PatchJoinFamilyRequest?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
