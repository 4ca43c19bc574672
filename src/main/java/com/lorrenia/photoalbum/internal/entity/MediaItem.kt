package com.lorrenia.photoalbum.internal.entity

import com.lorrenia.photoalbum.MimeType

/**
 * One image or video of the device's media store: size in bytes, duration in milliseconds.
 */
data class MediaItem(
    val path: String,
    val mimeType: String?,
    val size: Long = 0,
    val duration: Long = 0
) {
    val isGif: Boolean
        get() = mimeType == MimeType.GIF.mimeTypeName

    val isVideo: Boolean
        get() = mimeType?.startsWith("video") == true
}
