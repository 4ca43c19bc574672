/*
 * Holds what is to be shared (text, link, media URLs, a Bundle of extras and a flag) and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor, reached
 * through CREATOR, must keep the same field order, because values are read back by position and
 * not by name. mediaLabel is declared outside the constructor, so it is not parcelled and is left
 * out of the data-class equals, hashCode and copy.
 */
package com.lorrenia.quasato.share.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.lorrenia.framework.utils.extensions.readBoolean
import com.lorrenia.framework.utils.extensions.writeBoolean

data class ShareParams(@JvmField var title: String? = null,
    @JvmField var link: String? = "",
    @JvmField var imageUrl: String? = "",
    @JvmField var videoUrl: String? = "",
    @JvmField var content: String? = null,
    @JvmField var hashTag: String? = "",
    @JvmField var extra: Bundle? = null,
    @JvmField var withApk: Boolean = false,
    @JvmField var audioUrl: String? = "",
    @JvmField var avatarUrl: String? = "",
    @JvmField var coverUrl: String? = "") : Parcelable {

    /** The label of the shared media; not parcelled. */
    @JvmField var mediaLabel: String? = null

    /**
     * Reads values in exactly the order writeToParcel writes them; adding or moving a field in one
     * place but not the other shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readBundle(),
        source.readBoolean(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(link)
        writeString(imageUrl)
        writeString(videoUrl)
        writeString(content)
        writeString(hashTag)
        writeBundle(extra)
        writeBoolean(withApk)
        writeString(audioUrl)
        writeString(avatarUrl)
        writeString(coverUrl)
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the "" defaults count as empty; audioUrl,
     * avatarUrl and coverUrl are not checked, so params carrying only a coverUrl still report
     * empty.
     */
    fun isEmpty(): Boolean = TextUtils.isEmpty(title)
        && TextUtils.isEmpty(link)
        && TextUtils.isEmpty(imageUrl)
        && TextUtils.isEmpty(videoUrl)
        && TextUtils.isEmpty(content)
        && TextUtils.isEmpty(hashTag)
        && extra == null
        && withApk == false

    companion object {

        const val EXTRA_KEY_FILES_PATH = "extra_key_files_path"

        @JvmField
        val CREATOR: Parcelable.Creator<ShareParams> = object : Parcelable.Creator<ShareParams> {
            override fun createFromParcel(source: Parcel): ShareParams = ShareParams(source)
            override fun newArray(size: Int): Array<ShareParams?> = arrayOfNulls(size)
        }
    }
}
