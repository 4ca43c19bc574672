/*
 * Rejects JPEG, PNG and GIF items larger than maxSize, returning a cause that carries the caller's
 * message text unchanged.
 */
package com.lorrenia.photoalbum.filter

import android.content.Context
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.internal.entity.IncapableCause
import com.lorrenia.photoalbum.internal.entity.MediaItem
import java.util.EnumSet

class MaxSizeFilter(private val maxSize: Int, private val mCauseTips: String) : Filter() {

    override fun getSupportedTypes(): Set<MimeType> {
        return EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF)
    }

    override fun filter(context: Context, item: MediaItem): IncapableCause? {
        if (!isAcceptable(context, item)) {
            return null
        }

        // A size equal to maxSize still passes; only strictly larger items are rejected.
        if (item.size > maxSize) {
            return IncapableCause(0, mCauseTips)
        }

        return null
    }
}
