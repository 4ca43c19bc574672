/*
 * Carries one nullable flag, "show_lang_selector", from JSON into a Parcelable.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AnonymousConfig(@JvmField @SerializedName("show_lang_selector") var isShowLangSelector: Boolean? = false) : Parcelable {
    constructor(source: Parcel) : this(
        source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    /**
     * writeValue and readValue keep the three states true, false and null apart, so a missing flag
     * stays null after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(isShowLangSelector)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * JvmField makes CREATOR a static field, which is where Android looks for the creator.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnonymousConfig> = object : Parcelable.Creator<AnonymousConfig> {
            override fun createFromParcel(source: Parcel): AnonymousConfig = AnonymousConfig(source)
            override fun newArray(size: Int): Array<AnonymousConfig?> = arrayOfNulls(size)
        }
    }
}
