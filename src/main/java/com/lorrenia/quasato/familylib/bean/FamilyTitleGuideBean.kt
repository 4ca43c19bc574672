/*
 * Holds a guide's text, deeplink and button label decoded by Gson, and lets them travel between
 * Android components as a Parcelable.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class FamilyTitleGuideBean(@SerializedName("text") val guideDesc: String?, @SerializedName("deeplink") val guideDeepLink: String?
                           , @SerializedName("button") val guideButton: String?) : Parcelable {


    /**
     * The three strings are written in this order and createFromParcel reads them back in the same
     * order, so reordering either side swaps the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guideDesc)
        parcel.writeString(guideDeepLink)
        parcel.writeString(guideButton)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyTitleGuideBean> {
        override fun createFromParcel(parcel: Parcel): FamilyTitleGuideBean {
            return FamilyTitleGuideBean(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<FamilyTitleGuideBean?> {
            return arrayOfNulls(size)
        }
    }

}
