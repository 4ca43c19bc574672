/*
 * Describes one home screen button that Gson builds from JSON and that FamilyHomeBean writes
 * inline into its Parcel; the five strings are written and read in the same order, title through
 * new.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FamilyHomeButton(
        @JvmField @SerializedName("text") val title: String?,
        @JvmField @SerializedName("deeplink") val deeplink: String?,
        @JvmField @SerializedName("icon") val cover: String?,
        @JvmField @SerializedName("log_key") val key: String?,
        @JvmField @SerializedName("new_text") val new: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeString(this.deeplink)
        parcel.writeString(this.cover)
        parcel.writeString(this.key)
        parcel.writeString(this.new)
    }

    companion object CREATOR : Parcelable.Creator<FamilyHomeButton> {

        /**
         * As a const in the companion it compiles to a static field, readable from Java as
         * FamilyHomeButton.KEY_BTN_FAMILY_ANNOUCEMENT.
         */
        const val KEY_BTN_FAMILY_ANNOUCEMENT = "Annoucement"

        override fun createFromParcel(parcel: Parcel): FamilyHomeButton {
            return FamilyHomeButton(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<FamilyHomeButton?> {
            return arrayOfNulls(size)
        }
    }
}
