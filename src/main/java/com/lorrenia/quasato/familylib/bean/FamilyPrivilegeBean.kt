/*
 * Models the family privilege payload: a nullable list of named icons and a nullable block with
 * button text, deeplink and description. Gson fills it from JSON, and Parcelable lets it pass
 * between Android components. writeToParcel and createFromParcel must handle fields in the same
 * order, and each nested type's CREATOR reads and writes its own strings.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FamilyPrivilegeBean(
    @SerializedName("privileges") val privileges: List<FamilyPrivilege>?,
    @SerializedName("privilegesInfo") val privilegeInfo: FamilyPrivilegeInfo?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable part starts with an int flag, 1 when present and 0 when null, so the
        // reader knows whether data follows. Two privileges are written as 1, 2, then name and
        // icon for each. An empty list writes 1, 0 and reads back as empty, not null.
        if (privileges != null) {
            parcel.writeInt(1)
            parcel.writeInt(privileges.size)
            privileges.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        if (privilegeInfo != null) {
            parcel.writeInt(1)
            privilegeInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<FamilyPrivilegeBean> {
        override fun createFromParcel(parcel: Parcel): FamilyPrivilegeBean {
            // Any nonzero flag counts as present, and the size read next sets how many
            // FamilyPrivilege records are read in sequence.
            val privileges = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<FamilyPrivilege>(size).apply {
                    repeat(size) {
                        this.add(FamilyPrivilege.createFromParcel(parcel))
                    }
                }
            } else null
            // This read must come after the whole list has been read, since the info flag follows
            // the last privilege record.
            val privilegesInfo = if (parcel.readInt()!= 0){
                FamilyPrivilegeInfo.createFromParcel(parcel)
            } else null
            return FamilyPrivilegeBean(privileges, privilegesInfo)
        }

        override fun newArray(size: Int): Array<FamilyPrivilegeBean?> {
            return arrayOfNulls(size)
        }
    }

    class FamilyPrivilege(
        @SerializedName("name") val privilegeName: String?,
        @SerializedName("icon") val privilegeIcon: String?
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Writes name before icon, the order createFromParcel reads them in.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(privilegeName)
            parcel.writeString(privilegeIcon)
        }

        companion object CREATOR : Parcelable.Creator<FamilyPrivilege> {
            override fun createFromParcel(parcel: Parcel): FamilyPrivilege {
                return FamilyPrivilege(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<FamilyPrivilege?> {
                return arrayOfNulls(size)
            }
        }
    }

    class FamilyPrivilegeInfo(
        @SerializedName("button") var jumpButtonText: String?,
        @SerializedName("deeplink") var jumpButtonDeeplink: String?,
        @SerializedName("text") var description: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(jumpButtonText)
            parcel.writeString(jumpButtonDeeplink)
            parcel.writeString(description)
        }

        companion object CREATOR : Parcelable.Creator<FamilyPrivilegeInfo> {
            override fun createFromParcel(parcel: Parcel): FamilyPrivilegeInfo {
                return FamilyPrivilegeInfo(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<FamilyPrivilegeInfo?> {
                return arrayOfNulls(size)
            }
        }

    }
}
