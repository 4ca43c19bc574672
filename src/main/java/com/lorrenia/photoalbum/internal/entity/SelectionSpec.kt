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
    var themeId = 0
    var orientation = -1
    var thumbnailScale = 0.5f
    var gridExpectedSize = 0
    var showSingleMediaType = false
    var selectedItems: List<MediaItem> = emptyList()
    var capture = false
    var cameraOption: CameraOption? = null

    fun reset() {
        mimeTypes = MimeType.ofAll()
        countable = false
        maxSelectable = 1
        spanCount = 3
        filters = emptyList()
        callbacks = emptyList()
        themeId = 0
        orientation = -1
        thumbnailScale = 0.5f
        gridExpectedSize = 0
        showSingleMediaType = false
        selectedItems = emptyList()
        capture = false
        cameraOption = null
    }
}
