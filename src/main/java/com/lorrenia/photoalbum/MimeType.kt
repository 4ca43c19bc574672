package com.lorrenia.photoalbum

import java.util.EnumSet

/**
 * The media types the album can pick, by MIME name and file extensions.
 */
enum class MimeType(val mimeTypeName: String, val extensions: Set<String>) {
    JPEG("image/jpeg", setOf("jpg", "jpeg")),
    PNG("image/png", setOf("png")),
    GIF("image/gif", setOf("gif")),
    MP4("video/mp4", setOf("mp4", "m4v"));

    override fun toString(): String = mimeTypeName

    companion object {
        @JvmStatic
        fun ofAll(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)

        @JvmStatic
        fun ofImage(): Set<MimeType> = EnumSet.of(JPEG, PNG, GIF)

        @JvmStatic
        fun ofVideo(): Set<MimeType> = EnumSet.of(MP4)

        /** The type named by a MIME string such as "image/png", or null for one the album does not pick. */
        @JvmStatic
        fun of(mimeTypeName: String?): MimeType? = values().firstOrNull { it.mimeTypeName == mimeTypeName }
    }
}
