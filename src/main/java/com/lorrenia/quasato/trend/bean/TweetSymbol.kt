/*
 * Parcelable tweet badge with a description and an icon; Gson also maps these two fields from the
 * "desc" and "icon" keys.
 */
package com.lorrenia.quasato.trend.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TweetSymbol constructor(@SerializedName("desc") var symBolDesc: String?, @SerializedName("icon") var symBolIcon: String?) : Parcelable {
    /**
     * Reads the two strings in the same order writeToParcel writes them, desc then icon; changing
     * one order without the other swaps the fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.symBolDesc)
        dest.writeString(this.symBolIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TweetSymbol> = object : Parcelable.Creator<TweetSymbol> {
            override fun createFromParcel(source: Parcel): TweetSymbol {
                return TweetSymbol(source)
            }

            override fun newArray(size: Int): Array<TweetSymbol?> {
                return arrayOfNulls(size)
            }
        }
    }
}
