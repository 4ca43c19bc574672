/*
 * Parcelable attachment carrying a repost's image URL, title, content and two extra strings,
 * identified by type 5.
 */
package com.lorrenia.quasato.lofter.composer.repost

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class RepostElementModel() : ComposerAttachment() {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    constructor(source: Parcel) : this() {
        imageUrl = source.readString()
        title = source.readString()
        content = source.readString()
        extraFirst = source.readString()
        extraSecond = source.readString()
    }

    var imageUrl: String? = null
    var title: String? = null
    var content: String? = null

    var extraFirst: String? = null
    var extraSecond: String? = null

    override fun getType(): Int = 5

    /**
     * Only these five strings are written and read back, so nothing else set on the model survives
     * parcelling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(extraFirst)
        dest.writeString(extraSecond)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android finds it as the static Parcelable creator field.
     */
    companion object CREATOR : Parcelable.Creator<RepostElementModel> {
        override fun createFromParcel(source: Parcel): RepostElementModel = RepostElementModel(source)
        override fun newArray(size: Int): Array<RepostElementModel?> = kotlin.arrayOfNulls<RepostElementModel>(size)
    }
}
