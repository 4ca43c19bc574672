/*
 * Carries one title entry from JSON, mapping title, text, title_max and title_num through Gson,
 * and can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order: the two strings first, then each
 * nullable count as a presence flag, followed by its value only when the flag is set.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FamilyTitleDescItemBean(@SerializedName("title") val itemTitle: String?, @SerializedName("text") val itemText: String?,
                              @SerializedName("title_max") val titleMax: Int?, @SerializedName("title_num") val titleNum: Int?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemTitle)
        parcel.writeString(itemText)
        // A nullable Int has no direct parcel form, so a 1 flag goes before the value and a lone 0
        // marks null; for example, titleMax = 5 writes 1 then 5.
        if (titleMax != null) {
            parcel.writeInt(1)
            parcel.writeInt(titleMax)
        } else {
            parcel.writeInt(0)
        }
        if (titleNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(titleNum)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyTitleDescItemBean> {
        override fun createFromParcel(parcel: Parcel): FamilyTitleDescItemBean {
            return FamilyTitleDescItemBean(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<FamilyTitleDescItemBean?> {
            return arrayOfNulls(size)
        }
    }

}
