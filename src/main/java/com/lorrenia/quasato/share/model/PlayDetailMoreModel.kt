/*
 * Carries a label, an icon number and a type code, and can be passed between Android components as
 * a Parcelable. The Parcel constructor reads the fields in the same order writeToParcel writes
 * them. The CREATOR companion also holds the type codes that `type` is compared against.
 */
package com.lorrenia.quasato.share.model

import android.os.Parcel
import android.os.Parcelable

class PlayDetailMoreModel(
    @JvmField var typeName: String,
    @JvmField var icon: Int,
    @JvmField var type: Int
) : Parcelable {
    /**
     * A null string becomes "" so typeName stays non-null. The read order must match
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeName)
        parcel.writeInt(icon)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayDetailMoreModel> {
        /**
         * These are codes 0 through 18, each distinct. Changing one alters what an already stored
         * `type` value means.
         */
        const val TYPE_FAVORE = 0
        const val TYPE_FAVORED = 1
        const val TYPE_REPORT = 2
        const val TYPE_UNLIKE = 3
        const val TYPE_PIN = 4
        const val TYPE_PINED = 5
        const val TYPE_CHANGE_PHOTO = 6
        const val TYPE_COMMENT = 7
        const val TYPE_BAN_COMMENT = 8
        const val TYPE_DELETE = 9
        const val TYPE_PUBLIC = 10
        const val TYPE_PRIVATE = 11
        const val TYPE_DOWNLOAD = 12
        const val TYPE_FOLLOW = 13
        const val TYPE_UNFOLLOW = 14
        const val TYPE_REPORST = 15
        const val TYPE_COPY_LINK = 16
        const val TYPE_FRIENDS = 17
        const val TYPE_MORE = 18
        override fun createFromParcel(parcel: Parcel): PlayDetailMoreModel = PlayDetailMoreModel(parcel)
        override fun newArray(size: Int): Array<PlayDetailMoreModel?> = arrayOfNulls(size)
    }
}
