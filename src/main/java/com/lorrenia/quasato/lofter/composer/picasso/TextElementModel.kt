/*
 * A parcelable composer attachment that wraps one LofterComposerState. It is built either from a
 * string, which TextElementPresenter passes as the exported image path, or from a Parcel.
 * writeToParcel and the Parcel constructor mirror each other and handle only textItem, and CREATOR
 * lets Android rebuild instances.
 */
package com.lorrenia.quasato.lofter.composer.picasso

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment.LofterComposerState

class TextElementModel : ComposerAttachment {

    private var textItem: LofterComposerState? = null

    override fun getType(): Int = 3

    constructor(text: String?) {
        // New states are created with 1 and tagged with source "creation"; the Parcel path keeps
        // whatever source was written.
        textItem = LofterComposerState(text, 1)
        textItem?.source = "creation"
    }

    constructor(parcel: Parcel) {
        // Reads exactly what writeToParcel wrote, so this is null if a null item was parcelled.
        textItem = parcel.readParcelable(LofterComposerState::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(textItem, flags)
    }

    override fun describeContents(): Int = 0

    fun getTextItem(): LofterComposerState? {
        return textItem
    }

    companion object {
        @JvmField
        val CREATOR = TextElementModelCreator()
    }


    class TextElementModelCreator : Parcelable.Creator<TextElementModel> {

        override fun createFromParcel(source: Parcel): TextElementModel {
            return createItem(source)
        }

        override fun newArray(size: Int): Array<out TextElementModel?> {
            return createArray(size)
        }

        fun createItem(source: Parcel): TextElementModel {
            return TextElementModel(source)
        }

        fun createArray(size: Int): Array<TextElementModel?> {
            // The slots start as null for the caller to fill.
            return arrayOfNulls(size)
        }
    }
}
