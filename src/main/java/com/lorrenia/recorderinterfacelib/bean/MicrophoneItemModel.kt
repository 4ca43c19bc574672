/*
 * Carries one microphone's settings, read from JSON by the Gson field names, and passes them
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel must
 * handle the fields in the same order. Each nullable number or flag is written after an int marker
 * of 1 or 0, so a null value survives the trip.
 */
package com.lorrenia.recorderinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MicrophoneItemModel(
    @JvmField @SerializedName("model") val model: String?,
    @JvmField @SerializedName("name") val name: String?,
    @JvmField @SerializedName("icon") val iconUrl: String?,
    @JvmField @SerializedName("phone_model") val phoneModel: Long?,
    @JvmField @SerializedName("voice_volume") val voiceVolume: Int?,
    @JvmField @SerializedName("accomp_volume") val musicVolume: Int?,
    @JvmField @SerializedName("system_volume_increased") val systemVolumeIncreased: Int?,
    @JvmField @SerializedName("delay_time") val delayTime: Long?,
    @JvmField @SerializedName("is_sm_micro") val isSTMicrophone: Boolean?
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(model)
        dest.writeString(name)
        dest.writeString(iconUrl)
        // A marker of 1 is followed by the value, while a marker of 0 stands alone to mean null;
        // the reader only reads a value after a nonzero marker.
        if (phoneModel != null) {
            dest.writeInt(1)
            dest.writeLong(phoneModel)
        } else {
            dest.writeInt(0)
        }
        if (voiceVolume != null) {
            dest.writeInt(1)
            dest.writeInt(voiceVolume)
        } else {
            dest.writeInt(0)
        }

        if (musicVolume != null) {
            dest.writeInt(1)
            dest.writeInt(musicVolume)
        } else {
            dest.writeInt(0)
        }

        if (systemVolumeIncreased != null) {
            dest.writeInt(1)
            dest.writeInt(systemVolumeIncreased)
        } else {
            dest.writeInt(0)
        }

        if (delayTime != null) {
            dest.writeInt(1)
            dest.writeLong(delayTime)
        } else {
            dest.writeInt(0)
        }

        // The Boolean is written as the marker followed by 1 or 0, so false becomes 1,0 and null
        // becomes a single 0.
        if (isSTMicrophone != null) {
            dest.writeInt(1)
            dest.writeInt(if (isSTMicrophone) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<MicrophoneItemModel> {
        /**
         * Arguments are evaluated left to right, so each marker read decides whether the next
         * value is read; the order must mirror writeToParcel exactly or every later field shifts.
         */
        override fun createFromParcel(parcel: Parcel): MicrophoneItemModel {
            return MicrophoneItemModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<MicrophoneItemModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MicrophoneItemModel> = Creator()
    }

}
