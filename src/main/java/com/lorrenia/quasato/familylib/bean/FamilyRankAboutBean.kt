/*
 * Carries the ranking's description and rule text, which Gson reads from the desc and rule JSON
 * keys. It parcels both strings so the pair can move between Android components.
 */
package com.lorrenia.quasato.familylib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FamilyRankAboutBean(@SerializedName("desc") val title: String?, @SerializedName("rule") val content: String?) : Parcelable {
    /**
     * Reads title before content, the order writeToParcel writes them in. Swapping either side
     * would swap the two texts.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyRankAboutBean> = object : Parcelable.Creator<FamilyRankAboutBean> {
            override fun createFromParcel(source: Parcel): FamilyRankAboutBean {
                return FamilyRankAboutBean(source)
            }

            override fun newArray(size: Int): Array<FamilyRankAboutBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
