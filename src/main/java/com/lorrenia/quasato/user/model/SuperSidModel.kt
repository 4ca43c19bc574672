/*
 * Describes a styled sid display: background images for left-to-right and right-to-left layouts,
 * start and end text colours, and the sid number, parsed by Gson and shipped as a Parcelable.
 * writeToParcel and Creator.createFromParcel must keep the same field order, with the nullable sid
 * guarded by a flag int.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class SuperSidModel(@JvmField @SerializedName("background") var background: String?,
                    @JvmField @SerializedName("background_rtl") var backgroundRtL: String?,
                    @JvmField @SerializedName("text_color_start") var textColorStart: String?,
                    @JvmField @SerializedName("text_color_end") var textColorEnd: String?,
                    @JvmField @SerializedName("sid") var sid: Long?) : Parcelable {

    /**
     * True only when all four style strings are non-null and non-empty. The sid is not checked, so
     * a model with a null sid can still be available.
     */
    val isAvailable: Boolean
        get() = !TextUtils.isEmpty(background)
                && !TextUtils.isEmpty(backgroundRtL)
                && !TextUtils.isEmpty(textColorStart)
                && !TextUtils.isEmpty(textColorEnd)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(background)
            writeString(backgroundRtL)
            writeString(textColorStart)
            writeString(textColorEnd)
            // A Parcel has no nullable long, so an int flag comes first: 1 followed by the value
            // when present, or 0 alone when null.
            if (sid != null) {
                writeInt(1)
                writeLong(sid!!)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuperSidModel> = Creator()
    }

    class Creator : Parcelable.Creator<SuperSidModel> {
        override fun createFromParcel(source: Parcel): SuperSidModel {
            with(source) {
                val background = readString()
                val backgroundRtl = readString()
                val textColorStart = readString()
                val textColorEnd = readString()
                val sid = if (readInt() != 0) readLong() else null
                return SuperSidModel(background, backgroundRtl, textColorStart, textColorEnd, sid)
            }
        }

        override fun newArray(size: Int): Array<SuperSidModel?> {
            return arrayOfNulls(size)
        }
    }
}
