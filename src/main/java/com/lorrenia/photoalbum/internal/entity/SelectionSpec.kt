package com.lorrenia.photoalbum.internal.entity

import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.callback.ActivityCallback
import com.lorrenia.photoalbum.filter.Filter

/**
 * What the open picker shows and allows, set by PhotoAlbum's builder before MatisseActivity starts
 * (filters and callbacks can't travel in an Intent).
 */
object SelectionSpec {
    var mimeTypes: Set<MimeType> = MimeType.ofAll()
    var countable = false
    var maxSelectable = 1
    var spanCount = 3
    var filters: List<Filter> = emptyList()
    var callbacks: List<ActivityCallback> = emptyList()

    fun reset() {
        mimeTypes = MimeType.ofAll()
        countable = false
        maxSelectable = 1
        spanCount = 3
        filters = emptyList()
        callbacks = emptyList()
    }
}
