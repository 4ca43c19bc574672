/*
 * Carries invite button, text and info strings plus a nullable can_invite flag, filled by Gson
 * from the matching JSON keys and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the four fields in the same order, and CREATOR rebuilds
 * each instance through that constructor.
 */
package com.lorrenia.quasato.familyinterface.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.extensions.readNullableBoolean
import com.lorrenia.framework.utils.extensions.writeNullableBoolean

class FamilyInviteBean(
    @JvmField @SerializedName("button") var button: String? = null,
    @JvmField @SerializedName("text") var text: String? = null,
    @JvmField @SerializedName("info") var info: String? = null,
    @JvmField @SerializedName("can_invite") var can_invite: Boolean? = null
) : Parcelable {
    /**
     * Reads the fields in write order: button, text, info, then can_invite.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readNullableBoolean()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(button)
        parcel.writeString(text)
        parcel.writeString(info)
        // A null can_invite is written as null, so after a parcel round trip null reads back as
        // null.
        parcel.writeNullableBoolean(can_invite)
    }

    /**
     * Returns 0, so no file descriptor flag is reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyInviteBean> = object : Parcelable.Creator<FamilyInviteBean> {
            override fun createFromParcel(source: Parcel): FamilyInviteBean {
                return FamilyInviteBean(source)
            }

            override fun newArray(size: Int): Array<FamilyInviteBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
