package com.lorrenia.quasato.lofter.composer.base

import android.os.Parcel
import android.os.Parcelable

class ComposerAttachments() : Parcelable {

    /**
     * Keyed by attachment type, so each composer holds at most one attachment per type.
     */
    private val mAttachments: HashMap<Int, ComposerAttachment> by lazy { HashMap<Int, ComposerAttachment>() }

    var startTime: Long? = null
    var endTime: Long? = null

    val attachments : HashMap<Int, ComposerAttachment>
        get() { return mAttachments }

    /**
     * Read order must mirror writeToParcel: map, then startTime, then endTime.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readMap(mAttachments, ComposerAttachment::class.java.classLoader)
        // writeValue keeps null, so unset times come back as null rather than 0.
        startTime = parcel.readValue(Long::class.java.classLoader) as? Long
        endTime = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    fun addAttachment(attachment: ComposerAttachment?) {
        attachment?.let {
            // A later attachment of the same type replaces the earlier one; null input is ignored.
            mAttachments[attachment.type] = attachment
        }
    }

    fun <T : ComposerAttachment> getAttachment(type: Int): T? {
        // The cast is unchecked; asking for the wrong T fails only when the caller uses the
        // result.
        return mAttachments[type] as T?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(mAttachments)
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComposerAttachments> {
        override fun createFromParcel(parcel: Parcel): ComposerAttachments {
            return ComposerAttachments(parcel)
        }

        override fun newArray(size: Int): Array<ComposerAttachments?> {
            return arrayOfNulls(size)
        }
    }
}
