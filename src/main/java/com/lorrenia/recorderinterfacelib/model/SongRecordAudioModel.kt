/*
 * Describes one audio or video track used by a recording: its source, time range, volume settings,
 * display metadata, optional effect and loudness. Gson maps it to JSON, and Parcelable lets it
 * pass between Android components. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and the nested AudioEffectModel is carried as its own parcelable.
 * reset puts an instance back to the same values a fresh one has, so the object can be reused.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SongRecordAudioModel() : Parcelable {
    @SerializedName("id")
    var id: String? = null
    /**
     * This field has no SerializedName, so Gson uses the field name path as its JSON key, and
     * renaming the property changes the JSON.
     */
    var path: String? = null

    @SerializedName("startTime")
    var startTime: Long = 0

    @SerializedName("endTime")
    var endTime: Long = 0

    @SerializedName("preludeTime")
    var preludeTime: Long = 0

    @SerializedName("duration")
    var duration: Long = 0

    @SerializedName("volume")
    var volume: Int = DEFAULT_VOLUME

    @SerializedName("volumeGain")
    var volumeGain: Float = DEFAULT_VOLUME_GAIN

    @SerializedName("name")
    var name: String? = null

    @SerializedName("coverUrl")
    var coverUrl: String? = null

    @SerializedName("isNeedDecrypt")
    var isNeedDecrypt: Boolean = false

    @SerializedName("isVideo")
    var isVideo: Boolean = false

    @SerializedName("effect")
    var effect: AudioEffectModel? = null

    @SerializedName("artistId")
    var artistId: String? = null

    @SerializedName("artistName")
    var artistName: String? = null

    @SerializedName("artistAvatar")
    var artistAvatar: String? = null

    /**
     * This field is also unannotated, so its JSON key is loudness. reset assigns the same starting
     * value, so the two must change together.
     */
    var loudness: Double = -14.569999694824219

    constructor(path: String?) : this() {
        this.path = path
    }

    /**
     * The result is computed from the time range and not read from duration, so the two can
     * differ. For example, startTime 1000 and endTime 4500 give 3500, and an endTime earlier than
     * startTime gives a negative result.
     */
    fun getDurationTime(): Long {
        return endTime - startTime
    }

    /**
     * This must mirror every field initializer above. A new field left out here keeps its old
     * value when the instance is reused.
     */
    fun reset() {
        path = null
        id = null
        startTime = 0
        endTime = 0
        preludeTime = 0
        duration = 0
        volume = DEFAULT_VOLUME
        volumeGain = DEFAULT_VOLUME_GAIN
        loudness = -14.569999694824219
        name = null
        coverUrl = null
        isNeedDecrypt = false
        isVideo = false
        effect = null
        artistId = null
        artistName = null
        artistAvatar = null
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        path = parcel.readString()
        startTime = parcel.readLong()
        endTime = parcel.readLong()
        preludeTime = parcel.readLong()
        duration = parcel.readLong()
        volume = parcel.readInt()
        volumeGain = parcel.readFloat()
        name = parcel.readString()
        coverUrl = parcel.readString()
        // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel.
        isNeedDecrypt = parcel.readByte() != 0.toByte()
        isVideo = parcel.readByte() != 0.toByte()
        effect = parcel.readParcelable(AudioEffectModel::class.java.classLoader)
        artistId = parcel.readString()
        artistName = parcel.readString()
        artistAvatar = parcel.readString()
        loudness = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(path)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(preludeTime)
        parcel.writeLong(duration)
        parcel.writeInt(volume)
        parcel.writeFloat(volumeGain)
        parcel.writeString(name)
        parcel.writeString(coverUrl)
        parcel.writeByte(if (isNeedDecrypt) 1 else 0)
        parcel.writeByte(if (isVideo) 1 else 0)
        parcel.writeParcelable(effect, flags)
        parcel.writeString(artistId)
        parcel.writeString(artistName)
        parcel.writeString(artistAvatar)
        parcel.writeDouble(loudness)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SongRecordAudioModel> {
        const val DEFAULT_VOLUME = 50
        const val DEFAULT_VOLUME_GAIN = 1.0F

        override fun createFromParcel(parcel: Parcel): SongRecordAudioModel {
            return SongRecordAudioModel(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordAudioModel?> {
            return arrayOfNulls(size)
        }
    }
}
