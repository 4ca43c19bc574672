/*
 * Wraps the "data" array of Props from JSON and makes it parcelable. writeToParcel writes a
 * presence flag, then the size, then each Props, and createFromParcel reads the same shape back,
 * so a null list comes back as null and an empty list comes back as empty.
 */
package com.lorrenia.quasato.general.props.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PropsList(
        @JvmField
        @SerializedName("data")
        var propsList: List<Props>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        propsList
                ?.run {
                    // For a list of two items the parcel holds 1, 2 and then two Props
                    // parcelables. A null list writes only 0.
                    dest.writeInt(1)
                    dest.writeInt(propsList?.size ?: 0)
                    forEach {
                        dest.writeParcelable(it, flags)
                    }
                } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<PropsList> {
        override fun createFromParcel(parcel: Parcel): PropsList {
            val propsList =
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        ArrayList<Props>(size).apply {
                            repeat(size) {
                                // PropsList's class loader is passed so that readParcelable can
                                // find the CREATOR of Props.
                                add(parcel.readParcelable(PropsList::class.java.classLoader))
                            }
                        }
                    } else {
                        null
                    }

            return PropsList(propsList)
        }

        override fun newArray(size: Int): Array<PropsList?> {
            return arrayOfNulls(size)
        }
    }
}
