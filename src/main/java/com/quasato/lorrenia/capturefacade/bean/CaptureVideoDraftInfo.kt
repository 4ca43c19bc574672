/*
 * Carries a draft video's path, duration, size, draft id, cover path and whether it came from
 * capture, and flattens it to a Parcel. The nullable Long fields go through writeValue/readValue,
 * which store a type tag so that null survives the round trip. Ints and the flag are written raw,
 * in the same order the parcel constructor reads them.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

data class CaptureVideoDraftInfo(var videoPath: String?,
                                 var videoDurationInMillis: Long?,
                                 var videoWith:Int = 0,
                                 var videoHeight:Int = 0,
                                 var captureDraftId: Long?,
                                 var coverPath:String?,
                                 var fromCapture:Boolean = false):Parcelable {
    /**
     * `as? Long` yields null when the stored value was null instead of throwing. A plain readLong
     * here would lose the difference between null and a value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readBoolean()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoPath)
        parcel.writeValue(videoDurationInMillis)
        parcel.writeInt(videoWith)
        parcel.writeInt(videoHeight)
        parcel.writeValue(captureDraftId)
        parcel.writeString(coverPath)
        // writeBoolean here is the imported framework extension, paired with its readBoolean
        // counterpart in the constructor; the two must stay matched.
        parcel.writeBoolean(fromCapture)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureVideoDraftInfo> {
        override fun createFromParcel(parcel: Parcel): CaptureVideoDraftInfo {
            return CaptureVideoDraftInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaptureVideoDraftInfo?> {
            return arrayOfNulls(size)
        }
    }

}
