package com.lorrenia.quasato.lofter.composer.comment

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

/**
 * The repost's "also comment" choice, kept under key 8 in ComposerAttachments. state carries the
 * draft's isComment value: 1 checks the comment box, any other value leaves it unchecked.
 */
class CommentAttachment(var state: Int) : ComposerAttachment() {
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getType(): Int = 8

    companion object CREATOR : Parcelable.Creator<CommentAttachment> {
        override fun createFromParcel(parcel: Parcel): CommentAttachment {
            return CommentAttachment(parcel)
        }

        override fun newArray(size: Int): Array<CommentAttachment?> {
            return arrayOfNulls(size)
        }
    }
}
