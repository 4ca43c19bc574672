/*
 * Tab label that Gson reads through its SerializedName keys and that is passed between Android
 * components as a Parcelable. Only the id, type and name travel through the parcel, so a restored
 * label always starts with isSelected false. equals compares the same three fields.
 */
package com.lorrenia.quasato.trend.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Tab标签
 */
class TrendTabLabel(

    @SerializedName("id")
    var labelId: Int,

    @SerializedName("typ")
    var labelType: String?,

    @SerializedName("name")
    var labelName: String?,

    var isSelected: Boolean = false,

) : Parcelable {
    /**
     * Reads in the exact order that writeToParcel writes: an int, then two strings. Changing one
     * side means changing the other.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(labelId)
        writeString(labelType)
        writeString(labelName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrendTabLabel> = object : Parcelable.Creator<TrendTabLabel> {
            override fun createFromParcel(source: Parcel): TrendTabLabel = TrendTabLabel(source)
            override fun newArray(size: Int): Array<TrendTabLabel?> = arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is TrendTabLabel && labelId == other.labelId &&
            labelType == other.labelType &&
            labelName == other.labelName
    }
}
