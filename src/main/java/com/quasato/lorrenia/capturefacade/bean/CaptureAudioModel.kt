/*
 * Holds one audio selection for capture, with its path, timing values, volume settings, display
 * text and flags, and moves it between components as a Parcelable. The parcel constructor and
 * writeToParcel must handle the fields in exactly the same order and with matching types, because
 * a Parcel carries no field names. reset and copy each list every field again. A new field
 * therefore has to be added to the property list, the parcel constructor, writeToParcel, reset and
 * copy together, or it will be lost or left stale. Defaults come from constants in the companion,
 * which also acts as the parcel creator.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.extensions.readBooleanCompat
import com.lorrenia.framework.utils.extensions.writeBooleanCompat

/**
 * path is the only constructor parameter. Every other field starts at its default and is set
 * afterwards, as copy and the parcel constructor do.
 */
class CaptureAudioModel(var path: String?) : Parcelable {
    var id: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var duration: Long = 0
    var volume: Int = DEFAULT_VOLUME
    var volumeGain: Float = DEFAULT_VOLUME_GAIN
    var isSelected: Boolean = false
    var name: String? = null
    var author: String? = null
    var coverUrl: String? = null
    var isVideoFile: Boolean = false
    var subId: Long = 0
    var lyricPath: String? = null
    var trimStartTime: Long = 0
    var lyricEndTime: Long = 0
    var idBusinessType: Int = ID_BUSINESS_TYPE_SM
    var startInRecordTime: Long = 0
    var needDecrypt: Boolean = false

    /**
     * Reads path first through the primary constructor, then the rest in write order. For example,
     * volume is the fifth value after path and is read with readInt exactly where writeToParcel
     * wrote it with writeInt.
     */
    constructor(parcel: Parcel) : this(parcel.readString()) {
        id = parcel.readLong()
        startTime = parcel.readLong()
        endTime = parcel.readLong()
        duration = parcel.readLong()
        volume = parcel.readInt()
        volumeGain = parcel.readFloat()
        // Decodes the single byte written by writeToParcel: 1 becomes true, 0 becomes false, and
        // any other nonzero byte also reads as true.
        isSelected = parcel.readByte() != 0.toByte()
        name = parcel.readString()
        author = parcel.readString()
        coverUrl = parcel.readString()
        isVideoFile = parcel.readBooleanCompat()
        subId = parcel.readLong()
        lyricPath = parcel.readString()
        trimStartTime = parcel.readLong()
        lyricEndTime = parcel.readLong()
        idBusinessType = parcel.readInt()
        startInRecordTime = parcel.readLong()
        needDecrypt = parcel.readBooleanCompat()
    }

    /**
     * Restores the values a fresh instance has and also clears path to null; volume returns to 50
     * and volumeGain to 1.0.
     */
    fun reset() {
        path = null
        id = 0
        startTime = 0
        endTime = 0
        duration = 0
        volume = DEFAULT_VOLUME
        volumeGain = DEFAULT_VOLUME_GAIN
        isSelected = false
        name = null
        author = null
        coverUrl = null
        isVideoFile = false
        subId = 0
        lyricPath = null
        trimStartTime = 0
        lyricEndTime = 0
        idBusinessType = ID_BUSINESS_TYPE_SM
        startInRecordTime = 0
        needDecrypt = false
    }

    /**
     * Creates a separate instance with the same field values, so changing the copy's numbers or
     * flags leaves this one untouched. The String fields refer to the same immutable strings.
     */
    fun copy(): CaptureAudioModel {
        return CaptureAudioModel(path).also {
            it.id = id
            it.startTime = startTime
            it.endTime = endTime
            it.duration = duration
            it.volume = volume
            it.volumeGain = volumeGain
            it.isSelected = isSelected
            it.name = name
            it.author = author
            it.coverUrl = coverUrl
            it.isVideoFile = isVideoFile
            it.subId = subId
            it.lyricPath = lyricPath
            it.trimStartTime = trimStartTime
            it.lyricEndTime = lyricEndTime
            it.idBusinessType = idBusinessType
            it.startInRecordTime = startInRecordTime
            it.needDecrypt = needDecrypt
        }
    }

    /**
     * The order here defines the layout that the parcel constructor reads back. isSelected uses a
     * raw byte, while isVideoFile and needDecrypt go through the compat helpers, and both sides
     * must use the same encoding for each field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(id)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(duration)
        parcel.writeInt(volume)
        parcel.writeFloat(volumeGain)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(author)
        parcel.writeString(coverUrl)
        parcel.writeBooleanCompat(isVideoFile)
        parcel.writeLong(subId)
        parcel.writeString(lyricPath)
        parcel.writeLong(trimStartTime)
        parcel.writeLong(lyricEndTime)
        parcel.writeInt(idBusinessType)
        parcel.writeLong(startInRecordTime)
        parcel.writeBooleanCompat(needDecrypt)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * looks up to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CaptureAudioModel> {
        /**
         * idBusinessType starts as ID_BUSINESS_TYPE_SM and returns to it on reset.
         */
        const val ID_BUSINESS_TYPE_SM = 0
        const val ID_BUSINESS_TYPE_RECORD = 1

        const val DEFAULT_VOLUME = 50
        const val DEFAULT_VOLUME_GAIN = 1.0f
        const val DEFAULT_BGM_VOLUME_GAIN = 2.0f

        override fun createFromParcel(parcel: Parcel): CaptureAudioModel {
            return CaptureAudioModel(parcel)
        }

        override fun newArray(size: Int): Array<CaptureAudioModel?> {
            return arrayOfNulls(size)
        }
    }
}
