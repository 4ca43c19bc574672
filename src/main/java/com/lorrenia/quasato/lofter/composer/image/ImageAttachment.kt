/*
 * Holds the images picked for a post as a Parcelable attachment whose type is 2. ImageAttachment
 * owns a list of LofterComposerState entries and writes it as a typed list. Each entry parcels its
 * own eight fields in a fixed order, and its Parcel constructor must read them back in that same
 * order. The constructor that takes strings creates entries sized -1 by -1, which
 * ImagePresenter.buildAttachment treats as unknown and measures later.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class ImageAttachment : ComposerAttachment {

    /**
     * Created on first use, so the Parcel constructor can fill it through readTypedList after
     * this() has run.
     */
    val imageList by lazy { arrayListOf<LofterComposerState>() }

    constructor() : super()

    /**
     * A null list leaves imageList empty; each path becomes one entry with type 2 and size -1 by
     * -1.
     */
    constructor(list: List<String>?) {
        list?.forEach {
            imageList.add(LofterComposerState(it, 2, -1, -1))
        }
    }

    constructor(parcel: Parcel) : this() {
        parcel.readTypedList(imageList, LofterComposerState.CREATOR)
    }

    override fun getType(): Int {
        return 2
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(imageList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageAttachment> {
        override fun createFromParcel(parcel: Parcel): ImageAttachment {
            return ImageAttachment(parcel)
        }

        override fun newArray(size: Int): Array<ImageAttachment?> {
            return arrayOfNulls(size)
        }
    }

    class LofterComposerState(
            @JvmField var imagePath: String? = null,
            @JvmField var imageType: Int = 2,
            @JvmField var imageWidth: Int = -1,
            @JvmField var imageHeight: Int = -1
    ) : Parcelable {

        /**
         * These nullable Longs go through writeValue and readValue, which keep null distinct from
         * a number, where a plain writeLong could not.
         */
        var draftId: Long? = null
        var originalPath: String? = null
        var uploadDbId: Long? = null
        /**
         * draftId, originalPath, uploadDbId and source are left out of equals and hashCode.
         */
        var source: String? = "album"

        /**
         * Reads follow the write order in writeToParcel exactly: path, type, width and height
         * here, then draftId, originalPath, uploadDbId and source in the body. Swapping any pair
         * would shift every field read after it.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()) {
            draftId = parcel.readValue(Long::class.java.classLoader) as? Long
            originalPath = parcel.readString()
            uploadDbId = parcel.readValue(Long::class.java.classLoader) as? Long
            source = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imagePath)
            parcel.writeInt(imageType)
            parcel.writeInt(imageWidth)
            parcel.writeInt(imageHeight)
            parcel.writeValue(draftId)
            parcel.writeString(originalPath)
            parcel.writeValue(uploadDbId)
            parcel.writeString(source)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LofterComposerState) return false

            if (imagePath != other.imagePath) return false
            if (imageType != other.imageType) return false
            if (imageWidth != other.imageWidth) return false
            if (imageHeight != other.imageHeight) return false

            return true
        }

        /**
         * Worked example: a null path, type 2 and size -1 by -1 start at 0, then 31*0+2 = 2, then
         * 31*2-1 = 61, then 31*61-1 = 1890.
         */
        override fun hashCode(): Int {
            var result = imagePath?.hashCode() ?: 0
            result = 31 * result + imageType
            result = 31 * result + imageWidth
            result = 31 * result + imageHeight
            return result
        }

        override fun toString(): String {
            return "Item(imagePath=$imagePath, imageType=$imageType, imageWidth=$imageWidth, imageHeight=$imageHeight)"
        }

        companion object CREATOR : Parcelable.Creator<LofterComposerState> {
            override fun createFromParcel(parcel: Parcel): LofterComposerState {
                return LofterComposerState(parcel)
            }

            override fun newArray(size: Int): Array<LofterComposerState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
