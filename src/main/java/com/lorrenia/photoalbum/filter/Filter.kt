package com.lorrenia.photoalbum.filter

import android.content.Context
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.internal.entity.IncapableCause
import com.lorrenia.photoalbum.internal.entity.MediaItem

/**
 * A rule the picker checks on each item; it rules only on the types it supports.
 */
abstract class Filter {

    abstract fun getSupportedTypes(): Set<MimeType>

    /** Null when the item may be picked, else why not. */
    abstract fun filter(context: Context, item: MediaItem): IncapableCause?

    /** Whether the item is of a type this filter rules on. */
    protected fun isAcceptable(context: Context, item: MediaItem): Boolean {
        return getSupportedTypes().any { it.mimeTypeName == item.mimeType }
    }
}
