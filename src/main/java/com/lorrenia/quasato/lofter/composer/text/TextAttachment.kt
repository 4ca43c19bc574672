package com.lorrenia.quasato.lofter.composer.text

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class TextAttachment(val content: String?, val hint: String? = null) : ComposerAttachment() {

    /**
     * Fields are read in the same order writeToParcel writes them: content, then hint.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(hint)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This is the key under which ComposerAttachments stores it, so it must stay unique among
     * attachment types.
     */
    override val type: Int
        get() = 1

    companion object CREATOR : Parcelable.Creator<TextAttachment> {
        override fun createFromParcel(parcel: Parcel): TextAttachment {
            return TextAttachment(parcel)
        }

        override fun newArray(size: Int): Array<TextAttachment?> {
            return arrayOfNulls(size)
        }
    }
}
